/*
 * Submits caller-supplied work as non-serial tasks and remembers each one, so that all of them can
 * be cancelled together. A TaskCallback is both the work, through its run method, and the receiver
 * of the outcome, which is reported with the task's name. cancelTasks cancels every remembered
 * task and then forgets them; finished tasks stay in the list until that happens.
 */
package com.velnenex.calendar.controller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.oblatia.sdk.common.task.core.RunnableTask;
import com.oblatia.sdk.common.task.core.Task;
import com.oblatia.sdk.common.task.core.TaskBuilder;
import com.oblatia.sdk.common.task.core.TaskListener;
import com.velnenex.period.base.LgController;

/**
 * 任务队列控制器
 *
 */
public class TaskQueueController extends LgController {
    private List<Task> taskList = new ArrayList<>();

    @Inject
    public TaskQueueController() {

    }

    /**
     * 传入回调 放入队列
     */
    public void enqueueTask(final TaskCallback callback){

        TaskListener taskListener = new TaskListener() {

            @Override
            public void onSuccess(Task task) {
                callback.onSuccess(task.getName());
            }

            @Override
            public void onFailure(Task task) {
                callback.onFailure(task.getName());
            }

        };
        // Built from the callback's name and key, with the callback itself as the runnable to
        // execute.
        RunnableTask task = new TaskBuilder(callback.name, callback.key, callback)
                .setListener(taskListener).setSerial(false).build();
        submitTask(task);
        // Recorded after submission so that cancelTasks can reach it later.
        taskList.add(task);
    }
    /**
     * 取消队列
     */
    public void cancelTasks(){
        if(!taskList.isEmpty()){
            for (Task task : taskList) {
                taskManager.cancel(task);
            }
            taskList.clear();
        }
    }


    /**
     * Subclasses supply run for the work, plus onSuccess and onFailure, which receive the task
     * name.
     */
    public static abstract class TaskCallback implements Runnable{
        private String key;
        private String name;

        /**
         * 构造方法
         * @param key 任务key
         * @param name 任务名称
         */
        public TaskCallback(String key,String name){
            this.key = key;
            this.name = name;
        }
        public  abstract void onSuccess(String taskName);
        public  abstract void onFailure(String taskName);
    }

}
