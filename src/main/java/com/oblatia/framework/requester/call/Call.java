package com.oblatia.framework.requester.call;

public interface Call {
}
