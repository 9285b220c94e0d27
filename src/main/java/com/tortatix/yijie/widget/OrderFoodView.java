/*
 * A horizontal LinearLayout inflates a layout holding two vertical RecyclerViews and splits them
 * by weights read from XML attributes. The constructors chain into the three-argument one. That
 * constructor inflates the children, gives each list a layout manager, reads the styled
 * attributes, and writes the weights into the lists' existing layout params.
 */
package com.tortatix.yijie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.tortatix.yijie.R;

public class OrderFoodView extends LinearLayout {

    private int leftWeight, rightWeight;
    private int itemTopHeight;

    private RecyclerView leftView;
    private RecyclerView rightView;

    private LayoutParams leftLp;
    private LayoutParams rightLp;

    public OrderFoodView(Context context) {
        this(context, null);
    }

    public OrderFoodView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderFoodView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set before inflating so the two lists sit side by side and the weights divide the width.
        setOrientation(HORIZONTAL);

        // Passing this as root attaches the inflated children to this view.
        inflate(context, R.layout.order_food_layout, this);

        // Both ids must exist in the inflated layout, or the setLayoutManager calls below fail on
        // null.
        leftView = findViewById(R.id.left_recycler);
        rightView = findViewById(R.id.right_recycler);
        leftView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rightView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // 属性依次为：左侧权重、右侧权重、条目顶部高度
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.OrderFoodView, defStyleAttr, 0);
        // The defaults 1 and 2 give the left list one third and the right two thirds. 30dp
        // becomes 60px at density 2.
        leftWeight = ta.getInt(R.styleable.OrderFoodView_leftWeight, 1);
        rightWeight = ta.getInt(R.styleable.OrderFoodView_rightWeight, 2);
        // Any dimension given in XML is converted to whole pixels.
        itemTopHeight = ta.getDimensionPixelSize(R.styleable.OrderFoodView_itemTopHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
                        .getDisplayMetrics()));
        // Recycled only after every value has been read, since the TypedArray must not be used
        // afterwards.
        ta.recycle();

        // The cast requires each list's direct parent to be a LinearLayout.
        leftLp = (LayoutParams) leftView.getLayoutParams();
        rightLp = (LayoutParams) rightView.getLayoutParams();
        // The int weights widen to float for the comparison. The params object is changed in place
        // before the first layout, so the new weights apply at the first measure.
        if (leftWeight != leftLp.weight) {
            leftLp.weight = leftWeight;
        }
        if (rightWeight != rightLp.weight) {
            rightLp.weight = rightWeight;
        }
    }
}
