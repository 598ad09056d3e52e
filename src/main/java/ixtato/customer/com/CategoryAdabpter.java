/*
 * Lists a restaurant's categories, one row each. Tapping a row opens CategoryListActivity with
 * that category's id and name and the restaurant id, passed as the extras "CategoryId",
 * "CategoryName" and "ResturantId".
 */
package ixtato.customer.com;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class CategoryAdabpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Constant constant;
    Restaurant current;
    private LayoutInflater inflater;
    List<ResturantCategory> data= Collections.emptyList();
    int currentPos=0;
    private Context context;
    SessionManager userSession;

    public CategoryAdabpter(Context context, List<ResturantCategory> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data=data;
        this.userSession=new SessionManager(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.list_resturant_category, parent, false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        constant=new Constant();
        MyHolder holder=(MyHolder)holders;
        // Captured as final so the click listener uses the category bound at this position; a
        // recycled row gets a new listener when it is bound again.
        final ResturantCategory current=data.get(position);
        holder.txtCategoryName.setText(current.getCategoryName());
        // The whole row layout is the tap target, not only the name text.
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in should be an Activity
                // for this start to work.
                Intent intent = new Intent(context,CategoryListActivity.class);
                // These keys, spelling included, must match what the opened screen reads.
                intent.putExtra("CategoryId",current.getCategoryId());
                intent.putExtra("CategoryName",current.getCategoryName());
                intent.putExtra("ResturantId",current.getResturantId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        TextView txtCategoryName;
        LinearLayout categoryLayout;

        public MyHolder(View itemView) {
            super(itemView);
            txtCategoryName=(TextView)itemView.findViewById(R.id.itemCategory);
            categoryLayout = (LinearLayout)itemView.findViewById(R.id.categoryLayout);
        }
    }
}
