/*
 * Converts prenatal check records between JSON and objects, with one image per object.
 */
package com.velnenex.calendar.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PrenatalDiagnosisModel {
	public long Id;
	public int Times;
	public int Type;
	public String Images;
	public boolean DefaultData = false;

	/**
	 * Reads times and type into a template, strips brackets and quotes from the images text,
	 * splits it on commas and clones the template once per piece. For example, ["a.jpg","b.jpg"]
	 * becomes a.jpg,b.jpg and gives two models. Without an images key the list is empty, and an
	 * empty array leaves one empty string, so it gives one model with empty Images. Id is never
	 * read and stays 0.
	 */
	public static List<PrenatalDiagnosisModel> jsonToList(JSONObject object){
		List<PrenatalDiagnosisModel> list = new ArrayList<PrenatalDiagnosisModel>();
		PrenatalDiagnosisModel temp = new PrenatalDiagnosisModel();
		try {
			temp.DefaultData = false;
			if(object.has("times")){
				temp.Times = object.getInt("times");
			}
			if(object.has("type")){
				temp.Type = object.getInt("type");
			}
			if(object.has("images")){
				String[] images = object.get("images").toString().replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"","").split(",");
				for(int i=0;i<images.length;i++){
					PrenatalDiagnosisModel clone = temp.clone();
					clone.Images = images[i];
					list.add(clone);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	public String toString() {
		return "PrenatalDiagnosisModel{" +
				"Id=" + Id +
				", Times=" + Times +
				", Type=" + Type +
				", Images=" + Images +
				", DefaultData=" + DefaultData +
				'}';
	}
	@Override
    public PrenatalDiagnosisModel clone()
    {
		PrenatalDiagnosisModel obj=new PrenatalDiagnosisModel();
		obj.Id = this.Id;
		obj.Times = this.Times;
		obj.Type = this.Type;
		obj.Images = this.Images;
		obj.DefaultData = this.DefaultData;
		return obj;
    }
    /**
     * Writes times, type and images. Images is split on commas and each piece is trimmed, so
     * "a.jpg, b.jpg" gives a two-element array, while null gives an empty array. Id and
     * DefaultData are not written.
     */
    public JSONObject toJSONObject(){
    	JSONObject object = new JSONObject();
    	try {
			object.put("times", Times);
			object.put("type", Type);
			JSONArray array = new JSONArray();
			if(Images!=null){
				if(Images.indexOf(",")!=-1){
					String[] temp = Images.split(",");
					for(int i=0;i<temp.length;i++){
						array.put(temp[i].trim());
					}
				}else{
					array.put(Images.trim());
				}
			}
			object.put("images", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
    }
}
