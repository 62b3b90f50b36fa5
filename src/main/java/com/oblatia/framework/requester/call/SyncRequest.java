package com.oblatia.framework.requester.call;

public interface SyncRequest {
}
