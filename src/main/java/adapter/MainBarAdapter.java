/*
 * Shows the main screen's tabs in a RecyclerView, one row inflated from item_main_bar per
 * MainBarList. The selected type and red-dot flag live in the adapter, and their setters rebind
 * every row. A click is only reported, through an optional listener, as a select or a reselect;
 * the adapter never moves the selection itself.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MainBarList;
import com.tfking_fund.R;

import java.util.List;

/**
 * The main screen's tab bar: one item a tab (icon if any, title, red dot), the tab of the
 * selected type drawn selected.
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.TabHolder> {
    /**
     * The tab type whose dot the red-dot request is about.
     */
    private static final String RED_DOT_TYPE = "8";
    private final Context context;
    private final List<MainBarList> tabs;
    private int selectedType;
    private boolean hasRedDot;
    private OnTabSelectListener listener;

    public MainBarAdapter(int showTag, Context context, List<MainBarList> tabs, int templateId,
                          boolean needRefresh, boolean hasRedDot) {
        // showTag is the tab type drawn selected until setSelectedType changes it.
        this.selectedType = showTag;
        this.context = context;
        this.tabs = tabs;
        this.hasRedDot = hasRedDot;
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public void setRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        MainBarList tab = tabs.get(position);
        // Compared as text, so selectedType 3 matches a tab whose type is "3"; a tab with a null
        // type is never selected.
        boolean selected = String.valueOf(selectedType).equals(tab.getType());
        // An icon resource of 0 hides the icon and skips setting it; hiding it explicitly keeps a
        // recycled row from showing a previous tab's icon.
        holder.icon.setVisibility(tab.getIconRes() == 0 ? View.GONE : View.VISIBLE);
        if (tab.getIconRes() != 0) {
            holder.icon.setImageResource(tab.getIconRes());
        }
        holder.title.setText(tab.getTitle());
        holder.dot.setVisibility(hasRedDot && RED_DOT_TYPE.equals(tab.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // selected was fixed at bind time; unless the listener calls setSelectedType, the row
            // is not rebound and a second click reports onTabSelected again.
            if (selected) {
                listener.onTabReselected(v);
            } else {
                // Read at click time so it follows moved rows; RecyclerView returns NO_POSITION
                // (-1) for a row that is being removed.
                listener.onTabSelected(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View dot;

        TabHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.main_bar_icon);
            title = itemView.findViewById(R.id.main_bar_title);
            dot = itemView.findViewById(R.id.main_bar_dot);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(View itemView, int position);

        void onTabReselected(View itemView);
    }
}
