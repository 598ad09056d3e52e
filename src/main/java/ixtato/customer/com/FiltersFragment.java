/*
 * Builds one checkbox for each entry of the restaurant_categories array and joins the checked
 * names with commas. On Apply it replaces the content with a ResturantFragment, passing the city,
 * area and category it received plus the filter text and the chosen delivery time. The checkboxes
 * are kept in categoryBoxes so the click handler can read them after the view is built.
 */
package ixtato.customer.com;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Category checkboxes and a delivery time; Apply opens the filtered ResturantFragment.
 */
public class FiltersFragment extends Fragment {

    String cityName, areaName, category;
    List<CheckBox> categoryBoxes = new ArrayList<>();
    Spinner deliveryTime;

    @SuppressLint("ValidFragment")
    public FiltersFragment(String cityName, String areaName, String category) {
        this.cityName = cityName;
        this.areaName = areaName;
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters, container, false);
        LinearLayout categoryList = (LinearLayout) view.findViewById(R.id.categoryList);
        deliveryTime = (Spinner) view.findViewById(R.id.spinnerDeliveryTime);

        // onCreateView can run again on the same instance when the user comes back from the back
        // stack. Without this clear, the old, detached boxes would stay in the list and be read on
        // Apply.
        categoryBoxes.clear();
        for (String name : getResources().getStringArray(R.array.restaurant_categories)) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(name);
            categoryList.addView(checkBox);
            categoryBoxes.add(checkBox);
        }

        Button btnApply = (Button) view.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder filterItems = new StringBuilder();
                for (CheckBox checkBox : categoryBoxes) {
                    if (checkBox.isChecked()) {
                        // A comma goes only between names: with boxes A, B and C, and A and C
                        // checked, the text is "A,C". With none checked it is empty.
                        if (filterItems.length() > 0) {
                            filterItems.append(",");
                        }
                        filterItems.append(checkBox.getText().toString());
                    }
                }
                Fragment fragment = new ResturantFragment(cityName, areaName, category, true,
                        filterItems.toString(), deliveryTime.getSelectedItem().toString());
                // Added to the back stack so Back returns to these filters.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        });

        return view;
    }
}
