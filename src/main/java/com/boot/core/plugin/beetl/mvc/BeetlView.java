package com.boot.core.plugin.beetl.mvc;

import org.beetl.ext.spring.BeetlSpringView;

/**
 * BeetlViewResolver 生成的视图，用注入的 GroupTemplate 渲染
 */
public class BeetlView extends BeetlSpringView {
}
