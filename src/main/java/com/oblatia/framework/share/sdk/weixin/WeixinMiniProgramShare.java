package com.oblatia.framework.share.sdk.weixin;

public class WeixinMiniProgramShare {
}
