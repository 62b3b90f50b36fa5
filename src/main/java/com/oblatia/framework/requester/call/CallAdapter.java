package com.oblatia.framework.requester.call;

public class CallAdapter {
}
