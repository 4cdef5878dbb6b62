// Stand-in for android.support.v7.widget.ListViewCompat (appcompat-v7): a plain ListView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewCompat extends ListView {

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
