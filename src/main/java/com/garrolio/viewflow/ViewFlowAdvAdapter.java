/*
 * Feeds the carousel pages that loop over a list of adverts. A view at any position shows the
 * advert at position modulo the list size, with its title and either a thumbnail loaded through
 * ImageManager2 at display size or a bundled placeholder scaled to the same size. Views are
 * recycled through a ViewHolder kept in the view's tag. A tap on the image calls the listener set
 * through setInterface, which receives no position, so the owner must track which page is showing.
 */
package com.garrolio.viewflow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.UiUtil;
import com.garrolio.webAdData.AdListObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewFlowAdvAdapter extends BaseAdapter {

    private Activity context;
    private List<AdListObject> lists;
    private selectViewFlowItemInterface selectFlowItemInterface;

    public ViewFlowAdvAdapter(Activity context, List<AdListObject> lists) {
        super();
        this.context = context;
        this.lists = lists;
    }

    public void setData(List<AdListObject> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // Exactly one advert gives a count of 1 so the carousel cannot scroll; any other size
        // reports Integer.MAX_VALUE, making the list appear endless.
        return lists.size() == 1 ? lists.size() : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the advert.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 4 adverts, position 10 shows the advert at index 10 % 4 = 2.
        AdListObject obj = lists.get(position % lists.size());

        // This fresh holder is only kept for a new view; a recycled view swaps it for the holder
        // already stored in its tag.
        ViewHolder viewholder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.viewflow_topadv_item, null);
            // The holder is tagged before its fields are filled, which works because the tag holds
            // the same object.
            convertView.setTag(viewholder);
            viewholder.title = (TextView) convertView
                    .findViewById(R.id.tv_item_viewflow_topadv);
            viewholder.iconImageView = (ImageView) convertView
                    .findViewById(R.id.img_item_viewflow_topadv);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled view may carry state from another advert.
        viewholder.title.setVisibility(View.VISIBLE);
        viewholder.title.setText(obj.getTitle());

        if (!ADUtil.isNull(obj.getThumb())) {
            // The thumbnail value is turned into a full URL by CommonUtil before loading.
            ImageManager2
                    .from(context)
                    .displayImage(
                            viewholder.iconImageView,
                            CommonUtil.getInstance().getImageUrlString(
                                    obj.getThumb()), 0, true,
                            UiUtil.getDisplayWidth(context),
                            UiUtil.getDisplayHight(context));
        } else {
            // No thumbnail: fall back to the bundled placeholder image
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.bg_image);
            bitmap = ImageManager2.from(context).centerSquareScaleBitmap(bitmap, UiUtil.getDisplayWidth(context),
                    UiUtil.getDisplayHight(context));
            viewholder.iconImageView.setTag(null); // a load still on the way no longer lands here
            viewholder.iconImageView.setImageBitmap(bitmap);

        }
        // A new listener is attached on every bind, replacing any left on a recycled view.
        viewholder.iconImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectFlowItemInterface.selectViewFlowItemOnClick();
            }
        });
        return convertView;
    }

    /**
     * matches() must cover the whole string, so "12a" returns false while "123" returns true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Caches the two child views so recycled pages skip findViewById.
     */
    private static class ViewHolder {
        private TextView title;
        private ImageView iconImageView;
    }

    public void setInterface(selectViewFlowItemInterface selectFlowItemInterface) {
        this.selectFlowItemInterface = selectFlowItemInterface;
    }

    /**
     * Callback for a tap on a page image; it carries no position or advert.
     */
    public interface selectViewFlowItemInterface {
        public void selectViewFlowItemOnClick();
    }
}
