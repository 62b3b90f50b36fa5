package com.oblatia.framework.requester;

public class ApiRegistry {
}
