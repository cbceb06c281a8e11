package com.renvovan.openportal.util;

/**
 * 标题栏渐变（首页只声明了该字段）
 */
public class FadingActionBarHelper {
}
