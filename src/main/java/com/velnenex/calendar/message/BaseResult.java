package com.velnenex.calendar.message;

/**
 * 消息和请求结果的公共基类
 *
 */

public class BaseResult {
}
