/*
 * Builds one selectable list row from the view_list_label layout. The constructor inflates and
 * fills the whole view once, and getView hands back that same instance every time. Callers then
 * change its look in two ways: setIsSelect swaps the row background between the two resource ids
 * passed in and switches the label text colour, and setShowArrow shows the right arrow and moves
 * the count badge to make room. typeId and paras are plain values kept on the row for callers to
 * read back, and the UIPart lifecycle methods do nothing.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.utils.ScreenUtils;

import java.util.HashMap;

public class SimpleListText implements UIPart {

    private Context context;
    private String label;
    private View contentView;
    private TextView text_label ;

    private TextView shop_count;
    /**
     * Both hold resource ids, not colour values, because they are passed to setBackgroundResource.
     */
    private int selectColor;
    private int normalColor;
    private boolean isSelect = false;
    private String typeId = "";

    private RelativeLayout bg_layout;

    private View right_arrow  ;

    /**
     * -1 means no count is shown.
     */
    private int count = -1;
    private int normalTextColor ;
    private int selectTextColor ;

    private String paras ;
    public SimpleListText(final Context context, String label, int select, int normal, int count) {
        this.context = context;
        this.label = label;
        // The view is inflated with a null parent, so the root's layout params only apply once a
        // caller adds the view to a container.
        contentView = View.inflate(context, R.layout.view_list_label, null);
        text_label = (TextView) contentView.findViewById(R.id.text_label);
        text_label.setText(label);
        selectColor = select;
        normalColor = normal;
        bg_layout = (RelativeLayout) contentView.findViewById(R.id.bg_layout);
        // Rows start unselected, which matches the false default of isSelect.
        bg_layout.setBackgroundResource(normalColor);

        this.right_arrow = contentView.findViewById(R.id.right_arrow);
        right_arrow.setVisibility(View.GONE);
        shop_count = (TextView) contentView.findViewById(R.id.shop_count);
        this.count = count;
        // For count -1 the badge keeps the visibility the layout gives it. Any other value,
        // including 0, makes the badge visible with the number as its text.
        if (count != -1) {
            this.shop_count.setVisibility(View.VISIBLE);
            this.shop_count.setText("" + count);
        }

        // The badge starts with no right margin, the same state that setShowArrow(View.GONE)
        // produces, because the arrow was hidden above.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) shop_count.getLayoutParams();
        layout.rightMargin = (int) ScreenUtils.dpToPx(context, 0);
        shop_count.setLayoutParams(layout);
    }

    public boolean isSelect(){
        return this.isSelect;
    }
    public String getLabel(){
        return label;
    }

    /**
     * Only the visual state changes here and no container is notified, so a list that wants single
     * selection must clear its other rows itself.
     */
    public void setIsSelect(boolean isSelect){
        this.isSelect = isSelect;
        if(isSelect){
            bg_layout.setBackgroundResource(this.selectColor);
            text_label.setTextColor(context.getResources().getColor(R.color.color_big_text_color));
        }else{
            bg_layout.setBackgroundResource(this.normalColor);
            text_label.setTextColor(context.getResources().getColor(R.color.color_little_text_color));
        }
        bg_layout.requestLayout();

    }



    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {
        return contentView;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    public String getTypeId(){
        return typeId;
    }


    public void setTypeId(String typeId){
        this.typeId = typeId;
    }


    /**
     * Takes a View visibility constant. Only GONE clears the badge margin; VISIBLE and INVISIBLE
     * both keep 15dp on the right, because an invisible arrow still takes up its space.
     */
    public void setShowArrow(int visiblity){
        this.right_arrow.setVisibility(visiblity);
        if(visiblity == View.GONE){
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) shop_count.getLayoutParams();
            layout.rightMargin = (int) ScreenUtils.dpToPx(context, 0);
            shop_count.setLayoutParams(layout);
        }else{
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) shop_count.getLayoutParams();
            layout.rightMargin = (int) ScreenUtils.dpToPx(context, 15);
            shop_count.setLayoutParams(layout);
        }

    }
}
