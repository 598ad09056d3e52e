/*
 * RecyclerView adapter that lists addresses with one radio button each and keeps a single
 * selection. The choice is stored as an AddressID holding the selected address book id, which
 * callers read through getAddressObject. Binding derives each row's checked state from that id,
 * and checking a row unchecks the previously remembered button.
 */
package ixtato.customer.com;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class CheckOutAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list, assigned directly.
     */
    List<AddressBookDetail> data= Collections.emptyList();
    Restaurant current;
    private LayoutInflater inflater;
    private Context context;
    Constant constant;
    int currentPos=0;

    /**
     * The last checked button of this list.
     */
    private int lastCheckedPos;
    private RadioButton lastCheckedRB = null;

    /**
     * Stays null until a row is checked; getAddressObject returns null until then.
     */
    AddressID addressId;
    public CheckOutAddressAdapter(Context context, List<AddressBookDetail> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.list_checkout_address, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final AddressBookDetail current = data.get(position);

        myHolder.txtfullAddress.setText(current.getFullAddress());
        myHolder.txtArea.setText(current.getArea());
        myHolder.txtCity.setText(current.getCity());
        // A reused row shows checked only for the selected address, without telling the listener.
        myHolder.addressSelect.setOnCheckedChangeListener(null);
        myHolder.addressSelect.setChecked(addressId != null && current.getAddressBookId().equals(addressId.getAddressId()));
        // Remembers the bound checked button so a later check in another row can uncheck it.
        if (myHolder.addressSelect.isChecked()) lastCheckedRB = myHolder.addressSelect;

        myHolder.addressSelect.setOnCheckedChangeListener( new RadioButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // buttonView is the RadioButton itself, and findViewById on a view whose id
                // matches returns that view.
                RadioButton radioButton = (RadioButton) buttonView.findViewById(R.id.addressSelect);
                if (lastCheckedRB != null) {
                    // Unchecking the old button runs that row's listener first, which briefly
                    // points addressId at the old row; the assignments below then overwrite it
                    // with this row.
                    lastCheckedRB.setChecked(false);
                }

                //store the clicked radiobutton
                lastCheckedRB = radioButton;

                // A new AddressID is made on each check, so earlier returned objects keep the old
                // id.
                addressId = new AddressID();
                addressId.setAddressId(current.getAddressBookId());
            }
        });
    }

    public AddressID getAddressObject(){
        return addressId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up each row's views once, when the holder is created, so binding only sets text and
     * checked state.
     */
    class MyHolder extends RecyclerView.ViewHolder {


        TextView txtfullAddress, txtCity, txtArea;
        LinearLayout addressLayout;
        RadioButton addressSelect;
        public MyHolder(View itemView) {
            super(itemView);
            txtfullAddress = (TextView) itemView.findViewById(R.id.fullAddressC);
            txtCity = (TextView) itemView.findViewById(R.id.cityC);
            txtArea = (TextView) itemView.findViewById(R.id.areaC);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.addressLayoutC);
            addressSelect = (RadioButton)itemView.findViewById(R.id.addressSelect);
        }
    }
}
