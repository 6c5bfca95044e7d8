/*
 * Wraps an auto-scrolling advert banner: the constructor inflates the layout and sizes the
 * carousel from the screen width, and setDataAndShow later binds the adverts to it. The carousel
 * switches pages every 4500 ms. A switch listener keeps the indicator dot and selectItemPosition
 * in step with the visible page. A tap, reported by the adapter without a position, is resolved
 * against selectItemPosition and passed to the listener given to setSelectInterface, which must be
 * set before the first tap.
 */
package com.garrolio.viewflow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.util.CommonUtil;
import com.garrolio.webAdData.AdListObject;

import java.util.List;

import org.taptwo.android.widget.ViewFlow;

public class ADViewFlowTopAdv {

    private Activity mContext;

    private ViewFlow viewFlow;
    private List<AdListObject> adverts;

    private PointWidget circleFlowIndicator;
    private TextView tv_viewflow_title;

    /**
     * Reference width that customHeight is measured against, so the pair fixes the banner's aspect
     * ratio.
     */
    private final int customWeight = 320;
    private int customHeight = 250;
    private int selectItemPosition = 0;

    protected selectLoopViewItemInterface selectLoopViewItemInterface;
    public View advView;

    public ADViewFlowTopAdv(Activity context, int customHeight) {
        this.mContext = context;
        this.customHeight = customHeight;
        initView();
    }

    private void initView() {
        advView = LayoutInflater.from(mContext).inflate(R.layout.viewflow_topadv, null);
        viewFlow = (ViewFlow) advView.findViewById(R.id.viewflow);
        circleFlowIndicator = (PointWidget) advView.findViewById(R.id.viewflowindic);

        ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
        // For example, a 1080-pixel screen with the default height of 250 gives 1080*250/320 = 843
        // pixels; multiplying before dividing keeps integer division from losing more than the
        // final fraction.
        int sceenWidth = CommonUtil.SCREEN_WIDTH;
        // Scale the banner height with the screen width
        params.height = sceenWidth * customHeight / customWeight;
        viewFlow.setLayoutParams(params);

        circleFlowIndicator.setPointPadding(1, 0, 0, 0);
        circleFlowIndicator.setPointSize(10, 10);

    }

    public void setDataAndShow(ADLoopPageData loopData) {
        adverts = loopData.loopPageData();

        // Shrinks the dots from the 10x10 set in initView once real data arrives.
        circleFlowIndicator.setPointSize(7, 7);
        if (circleFlowIndicator.getPointLenth() != adverts.size()) {
            circleFlowIndicator.setPointCount(adverts.size());
        }
        // With no adverts the indicator is set to zero points and no adapter or timer is started.
        if (adverts.size() > 0) {
            ViewFlowAdvAdapter viewFlowAdvAdapter = new ViewFlowAdvAdapter(mContext, adverts);
            viewFlow.setAdapter(viewFlowAdvAdapter, 0);
            viewFlow.setTimeSpan(4500l);
            viewFlow.startAutoFlowTimer();
            viewFlowAdvAdapter.setInterface(new ViewFlowAdvAdapter.selectViewFlowItemInterface() {

                @Override
                public void selectViewFlowItemOnClick() {
                    // selectItemPosition starts at 0, matching the first page chosen by
                    // setAdapter, and is updated by onSwitched below.
                    AdListObject advObject = adverts.get(selectItemPosition);
                    selectLoopViewItemInterface.selectLoopViewItemOnClick(advObject);
                }
            });
            viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

                @Override
                public void onSwitched(View view, int position) {
                    // Positions run far past the list size because the adapter reports a
                    // near-endless count; with 3 adverts, position 7 maps to dot 1.
                    circleFlowIndicator.setPoint(position % adverts.size());
                    selectItemPosition = position % adverts.size();
                }
            });
        }
    }

    public void setSelectInterface(selectLoopViewItemInterface selectLoopViewItemInterface) {
        this.selectLoopViewItemInterface = selectLoopViewItemInterface;
    }

    public interface selectLoopViewItemInterface {

        public void selectLoopViewItemOnClick(AdListObject advs);
    }

    /**
     * The container and both children are toggled together so each call leaves all three in the
     * same state.
     */
    public void hide() {
        advView.setVisibility(View.GONE);
        viewFlow.setVisibility(View.GONE);
        circleFlowIndicator.setVisibility(View.GONE);
    }

    public void show() {
        advView.setVisibility(View.VISIBLE);
        viewFlow.setVisibility(View.VISIBLE);
        circleFlowIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 整个模块封装
     * 
     * @return
     */
    public View getPageView() {
        return advView;
    }
}
