/*
 * On startup, schedules each bean annotated with TaskAnn as a Hutool cron task, filtered by the
 * active Spring profiles, and then starts the shared cron scheduler.
 */
package com.boot.core.config.task;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.cron.CronUtil;
import cn.hutool.cron.task.Task;

import com.boot.core.annotation.TaskAnn;
import com.boot.core.kit.StrKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class TaskConf implements ApplicationContextAware {
    Log log= LogFactory.getLog(TaskConf.class);
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        String[] taskBeanName = applicationContext.getBeanNamesForAnnotation(TaskAnn.class);
        Environment environment = applicationContext.getBean(Environment.class);
        if(taskBeanName.length>0) {
            for (int i = 0; i < taskBeanName.length; i++) {
                // Each annotated bean must implement Hutool's Task; any other type fails here with
                // ClassCastException.
                Task beanTask = (Task) applicationContext.getBean(taskBeanName[i]);
                TaskAnn annotation = beanTask.getClass().getAnnotation(TaskAnn.class);
                // A task is scheduled when its active value is empty or names an active profile;
                // active="prod" with only "dev" active is skipped.
                if (ArrayUtil.contains(environment.getActiveProfiles(), annotation.active()) || StrKit.isEmpty(annotation.active())) {
                    log.info("=>task  loading " + beanTask.getClass().getSimpleName());
                    CronUtil.schedule(annotation.pattern(), beanTask);
                }
            }
            // Turns on seconds matching, so patterns can fire down to the second.
            CronUtil.setMatchSecond(true);
            // The scheduler starts whenever any bean carries the annotation, even if profile
            // filtering skipped every task.
            CronUtil.start();
        }
    }
}
