package com.oblatia.framework.requester;

public interface Requester {
}
