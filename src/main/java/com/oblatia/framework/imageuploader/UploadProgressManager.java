/*
 * Tracks upload progress per batch id, with each file's path mapped to a 0 to 100 value. The batch
 * total is the file count times 100, and the current value is the sum over the map. register
 * creates an entry, updateProgress changes it, the two getters read it, and clearEntry removes it.
 * Every method is synchronized on the single shared instance.
 */
package com.oblatia.framework.imageuploader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传进度管理器
 * <p>
 * 说明：管理进度 , 计算进度逻辑
 */

public class UploadProgressManager {

	
	/**
	 * Keyed by batch id; ImageUploader passes options.hashCode() here.
	 */
	private HashMap<Integer,ProgressCounter> counters;
	
	public UploadProgressManager(){
		counters = new HashMap<Integer, ProgressCounter>();
	}
	
	public static UploadProgressManager instance;
	
	public static synchronized UploadProgressManager getInstance(){
		if(instance == null){
			instance = new UploadProgressManager(); 
		}
		return instance;
	}
	
	/**
	 * 注册图片路径
	 * @param record_id
	 * @param imgpathlist
	 */
	public synchronized void register(int record_id,List<String> imgpathlist)
	{
		try {
			if(imgpathlist!=null)
			{
				ProgressCounter counter = new ProgressCounter();
				counter.setId(record_id);
				counter.setPaths(imgpathlist);
				HashMap<String,Integer> progress = new HashMap<String,Integer>();
				for(String url : imgpathlist)
				{
					progress.put(url, 0);
				}
				counter.setProgressMap(progress);
				counters.put(record_id, counter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新入口的进度
	 * @param record_id
	 * @param url
	 * @param process
	 */
	public synchronized void updateProgress(int record_id,String url,int process)
	{
		try {
			if(counters.containsKey(record_id))
			{
				ProgressCounter counter = counters.get(record_id);
				if(counter.getProgressMap()!=null && counter.getProgressMap().size()>0)
					counter.getProgressMap().put(url, process);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查看进度
	 * @param record_id
	 * @return
	 */
	public synchronized int getCurrentProgress(int record_id)
	{
		try {
			if(counters.containsKey(record_id))
			{
				int currentProgress = 0;
				ProgressCounter counter = counters.get(record_id);
				if(counter.getProgressMap()!=null && counter.getProgressMap().size()>0)
				{
					for(Map.Entry<String, Integer> entry : counter.getProgressMap().entrySet())
					{
						int process = entry.getValue();
						currentProgress += process;
					}
				}
				return currentProgress;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
		
	}
	
	
	/**
	 * 获取总数，暂时通过图片条目个数*100 来计算总进度
	 * @param record_id
	 * @return
	 */
	public synchronized int getTotalProgress(int record_id)
	{
		try {
			if(counters.containsKey(record_id))
			{
				ProgressCounter counter = counters.get(record_id);
				if(counter.getPaths()!=null && counter.getPaths().size()>0)
				{
					return counter.getPaths().size()*100;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public synchronized void clearEntry(int record_id)
	{
		try {
			if(counters.containsKey(record_id)){
				counters.remove(record_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
