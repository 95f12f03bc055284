/*
 * Lists the countries returned for the POINT request type and opens PointsCountryFragment for the
 * one tapped. When the worker service connects, a GetCountriesWorker for that type starts under
 * the type's worker id. On completion its list fills the ListView through CountryAdapter, and only
 * then is the click listener attached. On failure a retry dialog is shown, and its positive answer
 * restarts the same worker.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetCountriesRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetCountriesWorker;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class PointsByCountryFragment extends TabFragment implements AdapterView.OnItemClickListener
{
   @InjectView(R.id.list_countries)
   private ListView mCountryList;
   private CountryAdapter mCountryAdapter;
   /**
    * mRequestType and mId both come from POINT, so the id checked in the callbacks matches the
    * worker that was started.
    */
   private final GetCountriesRequest.RequestType mRequestType = GetCountriesRequest.RequestType.POINT;
   private final String mId = GetCountriesRequest.RequestType.POINT.workerId;

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.frag_countries, container, false);
   }

   @Override
   public int getTitle()
   {
      return R.string.countryTitle;
   }

   @Override
   protected void onWorkerServiceConnect(AnLibWorkerService service)
   {
      super.onWorkerServiceConnect(service);
      showProgress();
      checkAndInitWorker(mId, new GetCountriesWorker(mRequestType));
   }

   @Override
   public void onWorkerComplete(String id, WorkerInfo<?> info)
   {
      super.onWorkerComplete(id, info);
      if(id.equals(mId))
      {
         hideProgress();
         ArrayList<Country> countries = (ArrayList<Country>)info.getData();

         mCountryAdapter = new CountryAdapter(getActivity(), countries);
         mCountryList.setAdapter(mCountryAdapter);
         // The listener is attached only after an adapter exists; onItemClick still checks for
         // null.
         mCountryList.setOnItemClickListener(this);
      }
   }

   @Override
   public void onWorkerFail(String id, WorkerInfo<?> info)
   {
      super.onWorkerFail(id, info);
      if(id.equals(mId))
      {
         hideProgress();
         showRetryDialog(info.getException().getMessage(), id);
      }
   }

   @Override
   protected void onRetryDialogPositive(String workerTag)
   {
      showProgress();
      // restartWorker with the same id and a new GetCountriesWorker runs the request again after a
      // failure.
      restartWorker(mId, new GetCountriesWorker(mRequestType));
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      if(mCountryAdapter != null)
      {
         startFragment(PointsCountryFragment.class, PointsCountryFragment.newArg(mCountryAdapter.getCountry(position)));
      }
   }

   /**
    * A plain adapter over the worker's country list. Each row shows the country title, and the
    * item id is the country's id.
    */
   private static class CountryAdapter extends BaseAdapter
   {
      private Context mContext;
      private ArrayList<Country> mCountries;

      public CountryAdapter(Context context, ArrayList<Country> countries)
      {
         mContext = context;
         mCountries = countries;
      }

      @Override
      public int getCount()
      {
         return mCountries.size();
      }

      @Override
      public Country getItem(int position)
      {
         return mCountries.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         return mCountries.get(position).getId();
      }

      public Country getCountry(int position)
      {
         return getItem(position);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         // Rows are inflated only when no recycled view is given, so TypeFacer runs once per
         // inflated row. A recycled row keeps its fonts, and only its text is set again.
         if (convertView == null)
         {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country, parent, false);
            TypeFacer.applyToTree(convertView);
         }

         TextView title = (TextView) convertView.findViewById(R.id.text_country);
         title.setText(getItem(position).getTitle());

         return convertView;
      }
   }
}
