/*
 * Registers a commons-fileupload multipart resolver, only when FileItemFactory is on the
 * classpath, limiting uploads in size and decoding form fields as UTF-8.
 */
package com.boot.core.config;

import org.apache.commons.fileupload.FileItemFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 文件上传限制配置
 * 
 *
 */
@Configuration
@ConditionalOnClass(FileItemFactory.class)
public class FileResolver {
	// 这里一定要是 multipartResolver,
	// 因为spring是根据这个名字byName依赖注入的,不设置默认是不支持多文件上传的
	@Bean(name = "multipartResolver")
	public CommonsMultipartResolver commonsMultipartResolver() {
		CommonsMultipartResolver cmr = new CommonsMultipartResolver();
		// 10485760 bytes is 10 × 1024 × 1024, so any upload above 10 MB is rejected.
		cmr.setMaxUploadSize(10485760);// 上传文件的大小
		cmr.setDefaultEncoding("UTF-8");
		return cmr;
	}
}
