/*
 * Upload form of an intercourse record. The single method code of LoveModel is spread into four
 * booleans, and convertToLoveModel folds them back into one code.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

/**
 * 上传用的性生活model
 *
 */
public class LoveUploadModel implements Serializable{

	/**
	 * Defaults to true, and neither conversion reads or writes it.
	 */
	public boolean is_made_love = true;//是否有性生活
    public boolean is_safety_measure;//无措施
    public boolean is_used_condom;//避孕套
    public boolean is_taken_birth_control_pill;//避孕药
    public boolean is_outside_spermiation;//体外
    public int time;

    public LoveUploadModel(){
    	
    }
    
    /**
     * A known code sets exactly one flag. An unknown code leaves all four flags false. Only the
     * time and the method are copied.
     */
    public LoveUploadModel(LoveModel model){
    	this.time = model.time;
    	switch(model.loveMethod){
    	case LoveModel.SEX_NONE:
    		this.is_safety_measure = true;
    		break;
    	case LoveModel.SEX_CONDOM:
    		this.is_used_condom = true;
    		break;
    	case LoveModel.SEX_ACYETERION:
    		this.is_taken_birth_control_pill = true;
    		break;
    	case LoveModel.SEX_VITRO:
    		this.is_outside_spermiation = true;
    		break;
		default:
			break;
    	}
    }
    
    /**
     * The flags are checked in a fixed order, and a later true flag overwrites an earlier one. For
     * example, condom and withdrawal both true gives SEX_VITRO. If all flags are false, loveMethod
     * stays 0.
     */
    public LoveModel convertToLoveModel(){
    	LoveModel model = new LoveModel();
    	if(is_safety_measure){
    		model.loveMethod = LoveModel.SEX_NONE;
    	}
    	if(is_taken_birth_control_pill){
    		model.loveMethod = LoveModel.SEX_ACYETERION;
    	}
    	if(is_used_condom){
    		model.loveMethod = LoveModel.SEX_CONDOM;
    	}
    	if(is_outside_spermiation){
    		model.loveMethod = LoveModel.SEX_VITRO;
    	}
    	model.time = time;
    	return model;
    }
}
