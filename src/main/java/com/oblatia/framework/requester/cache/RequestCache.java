package com.oblatia.framework.requester.cache;

public class RequestCache {
}
