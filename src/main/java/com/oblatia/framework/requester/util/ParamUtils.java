package com.oblatia.framework.requester.util;

public class ParamUtils {
}
