/*
 * Backs an expandable list of restaurant categories. Each group is a ResturantCategory, and its
 * children are the ResturantCategory objects in its getMenuItems list, shown as indented
 * sub-categories. Tapping a child opens MenuItemActivity with that child's category id and
 * restaurant id as extras. Group and child ids are their list positions. Row views are inflated
 * only when convertView is null and reused otherwise.
 */
package ixtato.customer.com;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<ResturantCategory> groups;
    SessionManager userSession;

    private Context context;

    public ExpandListAdapter(Context context, List<ResturantCategory> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        userSession = new SessionManager(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView casts this result, so each group's getMenuItems list must hold
        // ResturantCategory objects.
        return groups.get(groupPosition).getMenuItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ResturantCategory child = (ResturantCategory) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_menu_items,null);
        }
        LinearLayout priceLayout = (LinearLayout) convertView.findViewById(R.id.subPriceLayout);
        // Child rows reuse the menu item layout. Because views are recycled, the sub price block,
        // image, description and price are hidden again on every call.
        priceLayout.setVisibility(View.GONE);

        TextView menuItemName = (TextView) convertView.findViewById(R.id.itemName);
        TextView menuItemDesc = (TextView) convertView.findViewById(R.id.itemDescription);
        TextView menuItemPrice = (TextView) convertView.findViewById(R.id.itemPrice);
        LinearLayout menuItemLayout = (LinearLayout) convertView.findViewById(R.id.menuItemLayout);
        ImageView imgText = (ImageView) convertView.findViewById(R.id.imgMenuItem);
        imgText.setVisibility(View.GONE);
        menuItemName.setText(child.getCategoryName());
        // setPadding takes pixels, so the name is indented 70 px to set children apart from their
        // group.
        menuItemName.setPadding(70,0,0,0);
        menuItemDesc.setVisibility(View.GONE);
        menuItemPrice.setVisibility(View.GONE);

        // A new listener is set on each call so it captures the child now bound to this reused
        // view, not the one shown before.
        menuItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuItems = new Intent(context,MenuItemActivity.class);
                // MenuItemActivity reads these two extras by the keys CategoryId and ResturantId.
                menuItems.putExtra("CategoryId",child.getCategoryId());
                menuItems.putExtra("ResturantId",child.getResturantId());
                context.startActivity(menuItems);

            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getMenuItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ResturantCategory group = (ResturantCategory) getGroup(groupPosition);
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_resturant_category,null);
        }
        TextView categoryName = (TextView) convertView.findViewById(R.id.itemCategory);
        LinearLayout categoryLayout = (LinearLayout) convertView.findViewById(R.id.categoryLayout);
        categoryName.setText(group.getCategoryName());
        return convertView;
    }



    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to pass taps to their rows.
        return true;
    }
}
