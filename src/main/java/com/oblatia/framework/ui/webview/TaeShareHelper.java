/*
 * Holds two injectable scripts and a helper that builds share parameters. Each script reads a
 * product's price, first image and title from fixed page elements and then navigates to
 * SHARE_SCHEME followed by JSON of those three values. appendItemParams takes such JSON together
 * with the page URL and closes it with the item id, the URL and the uriPath/type pair that
 * ITEM_DETAIL_PARAMS also spells out.
 */
package com.oblatia.framework.ui.webview;

import android.text.TextUtils;

public class TaeShareHelper {
    public static final String SHARE_SCHEME = "meiyouecoshare:///";
    public static final String ITEM_DETAIL_PARAMS = "\"uriPath\":\"tae/web\",\"type\":\"item_detail\"";
    /**
     * Lookup errors are caught inside PsEcoTaeshare, so a missing element still navigates, with
     * String(undefined) giving "undefined" for that value.
     */
    public static final String TAOBAO_SHARE_SCRIPT = "javascript:function getPsEcoTeaItemPrice(){var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';for(i=0;i<p1.length;i++){if(i%2==0) {txt=txt+p1[i].nodeValue;}else{if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};return txt;}function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}window.location.href='" + SHARE_SCHEME + "' + JSON.stringify({price:String(v2),imageURL:String(v3),title:String(v1)});}";
    public static final String TMALL_SHARE_SCRIPT = "javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}window.location.href='" + SHARE_SCHEME + "' + JSON.stringify({price:String(v2),imageURL:String(v3),title:String(v1)});}";

    public static String appendItemParams(String jsonParams, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The id is taken from "?id=" or "&id=" up to the next '&' or the end. For
            // "h/x?id=123&s=1", start is 4 and end is 11, so item_id is "123".
            int start = url.indexOf("?id=");
            if (start < 0) start = url.indexOf("&id=");
            int end = url.indexOf('&', start + 1);
            if (end < 0) end = url.length();
            // The start > 0 test also skips a URL that begins with "?id=". When no id is found,
            // start is -1 and this block is skipped.
            if (start > 0 && end > 0) {
                String item_id = url.substring(4 + start, end);
                if (!TextUtils.isEmpty(item_id) && !TextUtils.isEmpty(jsonParams)) {
                    // Drops the final '}' and appends fields. For example, {"price":"9"} becomes
                    // {"price":"9","num_iid":"123","urlString":"<url>","uriPath":"tae/web","type":"item_detail"}.
                    jsonParams = jsonParams.substring(0, jsonParams.length() - 1) + ",\"num_iid\":\"" + item_id + "\",\"urlString\":\"" + url + "\",\"uriPath\":\"tae/web\",\"type\":\"item_detail\"}";
                }

            }
        }
        // Removes the literal "undefined" that the scripts emit for failed lookups. The loop
        // repeats until none remain, including any occurrence formed by joining the text around a
        // removed one.
        while(jsonParams.contains("undefined")){
            jsonParams = jsonParams.replace("undefined", "");
        }
        // Without an item id, the same closing fields are still appended, just without num_iid.
        if(!jsonParams.contains("num_iid")){
            jsonParams = jsonParams.substring(0, jsonParams.length() - 1) + ",\"urlString\":\"" + url + "\",\"uriPath\":\"tae/web\",\"type\":\"item_detail\"}";
        }

        return jsonParams;
    }

}
