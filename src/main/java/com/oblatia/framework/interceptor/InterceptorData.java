package com.oblatia.framework.interceptor;

public class InterceptorData {
}
