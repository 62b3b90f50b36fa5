/*
 * Binds one tutorial model's image, name, suitability text and content into four views found under
 * a given root view. Binding happens once, inside the constructor, so later model changes show
 * only if initViews is called again.
 */
package com.velnenex.calendar.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenex.calendar.R;

public class LactationTutorialViewHelp {

    private LactationTutorialModel model;
    private View rootView;

    public LactationTutorialViewHelp(LactationTutorialModel model, View rootView) {
        this.model = model;
        this.rootView = rootView;
        initViews();
    }

    /**
     * Each findViewById result is cast and used without a null check, so the root view must
     * contain all four ids.
     */
    public void initViews() {
        ImageView ivLactationImg = (ImageView) rootView.findViewById(R.id.iv_lactation_tutorial_img);
        TextView tvLactationName = (TextView) rootView.findViewById(R.id.iv_lactation_tutorial_name);
        TextView tvLactationSuit = (TextView) rootView.findViewById(R.id.iv_lactation_tutorial_suit);
        TextView tvLactationContent = (TextView) rootView.findViewById(R.id.iv_lactation_tutorial_content);
        ivLactationImg.setImageResource(model.getImgRsId());
        tvLactationName.setText(model.getName());
        tvLactationSuit.setText(model.getSuit());
        tvLactationContent.setText(model.getContent());
    }

    public View getRootView() {
        return rootView;
    }
}
