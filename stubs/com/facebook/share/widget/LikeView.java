// Stand-in for Facebook's Like button: a plain view that holds the object it would like.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the SDK's Like button.
 */
public class LikeView extends View {
    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public enum ObjectType {
        OPEN_GRAPH
    }
}
