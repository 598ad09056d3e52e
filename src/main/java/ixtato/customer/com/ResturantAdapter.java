/*
 * Binds a list of Restaurant objects to card views in a RecyclerView. onCreateViewHolder inflates
 * list_card_view, and MyHolder looks up the card's child views once per card. onBindViewHolder
 * fills those views from the item at the given position, plays a bounce animation, loads the
 * picture through Glide, and sets a click that opens ResturantDetails with the restaurant's fields
 * as extras. The item count is the list size.
 */
package ixtato.customer.com;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Collections;
import java.util.List;

public class ResturantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list; the constructor replaces it with the caller's list object itself.
     */
    List<Restaurant> data = Collections.emptyList();
    int currentPos = 0;
    Restaurant current;
    private Context context;
    private LayoutInflater inflater;

    public ResturantAdapter(Context context, List<Restaurant> data) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_card_view, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The animation plays on every bind, including when recycled cards are rebound during
        // scrolling.
        YoYo.with(Techniques.BounceIn).playOn(myHolder.resturantCardView);
        // This local shadows the current field and is the value the click listener captures.
        Restaurant current = data.get(position);
        myHolder.textResturantName.setText(current.getRestName());
        myHolder.textRestaurantCategory.setText(current.getCategories());
        myHolder.textDeliveryTime.setText(current.getDeliveryTime()+" mins");
        // The rating text is parsed as a float, so "4.5" sets 4.5; text that is not a number
        // throws NumberFormatException during binding.
        myHolder.rating.setRating(Float.parseFloat(current.getRestRating()));
        // The camera drawable shows while the image loads, and the gallery drawable shows if the
        // load fails.
        Glide.with(context).load(current.getPictureUrl()).placeholder(R.drawable.ic_menu_camera).error(R.drawable.ic_menu_gallery).into(myHolder.imgResturant);
        // The listener is replaced on each bind, so a recycled card opens the restaurant it
        // currently displays.
        myHolder.resturantCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ResturantDetails.class);
                // The integer id is sent as a string; the other extras are passed as the getters
                // return them.
                intent.putExtra("resturantId",Integer.toString(current.getRestId()));
                intent.putExtra("resturantName",current.getRestName());
                intent.putExtra("resturantCategory",current.getCategories());
                intent.putExtra("resturantDelivery",current.getDeliveryTime());
                intent.putExtra("resturantPicurl",current.getPictureUrl());
                intent.putExtra("deliveryCharges",current.getDeliveryCharges());
                intent.putExtra("rating",current.getRestRating());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView textResturantName;
        TextView textDeliveryTime, textRestaurantCategory;
        ImageView imgResturant;
        RatingBar rating;
        CardView resturantCardView;

        /**
         * Child views are found once, when the card is inflated, and are reused on every rebind.
         */
        public MyHolder(View itemView) {
            super(itemView);
            resturantCardView = (CardView) itemView.findViewById(R.id.resturantCardView);
            textResturantName = (TextView) itemView.findViewById(R.id.txtRestName);
            textDeliveryTime = (TextView) itemView.findViewById(R.id.txtDeliveryTime);
            textRestaurantCategory = (TextView) itemView.findViewById(R.id.txtRestCategory);
            imgResturant= (ImageView) itemView.findViewById(R.id.imgResturant);
            rating=(RatingBar) itemView.findViewById(R.id.ratingBar);
        }
    }
}
