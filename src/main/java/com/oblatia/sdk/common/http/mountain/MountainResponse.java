package com.oblatia.sdk.common.http.mountain;

/** What a MountainInterceptor sees after a call. */
public class MountainResponse {
    private final ApiResponse apiResponse;

    MountainResponse(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
