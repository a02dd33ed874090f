/*
 * Binds each row of the take-orders list from the list handed in and routes the row's two actions.
 * Tapping the row reports its current position through the Click interface, which Takeorders turns
 * into an order claim. Tapping the assign button opens Takeorderdetails with the order id. Rows
 * are read by position from the same list, so getItemCount and binding always agree.
 */
package com.example.retailshoppe_delivery.Delivery_Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.retailshoppe_delivery.Delivery.Takeorderdetails;
import com.example.retailshoppe_delivery.Delivery_Model.TakeordersModel;
import com.example.retailshoppe_delivery.R;

import java.util.ArrayList;

public class TakeOrdersAdapter extends RecyclerView.Adapter<TakeOrdersAdapter.ViewHolder> {
    Context context;
    ArrayList<TakeordersModel> model;
    Click listener;
    /**
     * Takeorders passes the application context, which is why opening the details screen below
     * needs a new-task flag.
     */
    public TakeOrdersAdapter(Context context, ArrayList<TakeordersModel> model, Click listener) {
        this.context = context;
        this.model = model;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.take_order,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // item is fixed at bind time, so the assign button opens the order bound here. The row tap
        // instead looks up its position when clicked.
        TakeordersModel item=model.get(position);
        holder.name.setText(item.getName());
        holder.address.setText(item.getAddress());
        holder.price.setText("Rs. "+item.getPrice());
         holder.invoice.setText("Invoice: "+item.getInvoice());
        holder.date.setText(item.getDate());
        holder.store_name.setText(item.getShop_name());
        holder.order_no.setText("Order Number: "+item.getOrder());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at click time, so it stays correct
                // if rows shift after binding.
                listener.take_order(holder.getAdapterPosition());
            }
        });

        holder.assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, Takeorderdetails.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The order id travels to the details screen under the extra key "id".
                intent.putExtra("id",item.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }
    /**
     * Callback through which the host screen handles a row tap; it receives the adapter position.
     */
    public interface Click{
        void take_order(int position);
    }
    /**
     * Holds view references looked up once per inflated take_order row, so each later bind reuses
     * them without calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,price,date,invoice,address,store_name,order_no;
        Button btn,assign;
        Button details;
        CardView card;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            card=itemView.findViewById(R.id.card1);
            name=itemView.findViewById(R.id.name);
            price=itemView.findViewById(R.id.amount);
            address=itemView.findViewById(R.id.address);
            invoice=itemView.findViewById(R.id.invoice);
            date=itemView.findViewById(R.id.date);
            assign=itemView.findViewById(R.id.assign);
            store_name=itemView.findViewById(R.id.store_name);
            order_no=itemView.findViewById(R.id.order_no);
        }
    }
}
