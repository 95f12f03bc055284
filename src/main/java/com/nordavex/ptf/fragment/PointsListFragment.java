/*
 * Lists the points of one country and category, each with a title, a "country, city" line and a
 * distance. It uses the same GetPointsWorker and id scheme as the AR view of these points. When
 * the worker completes, a location is requested, and PointAdapter is built with that location or
 * with null, so rows show a distance computed from the user's location when one is available. A
 * failure shows an EmptyAdapter and a retry that restarts the worker. Tapping a row opens
 * PointFragment.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.utils.TypeFacer;
import com.nordavex.ptf.worker.GetPointsWorker;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

@Service(AnLibWorkerService.class)
public class PointsListFragment extends TabFragment implements AdapterView.OnItemClickListener
{
   /**
    * Uses the same "argCountry" and "argCategory" keys as PointsARFragment, so one argument bundle
    * fits both screens.
    */
   @InjectArgument("argCountry")
   private Country mCountry;

   @InjectArgument("argCategory")
   private Category mCategory;

   @InjectView(R.id.list_refunds)
   private ListView mPointList;

   private PointAdapter mPointAdapter;

   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // This fragment adds no options menu items.
      setHasOptionsMenu(false);
   }

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.frag_points_list, container, false);
   }

   @Override
   public int getTitle()
   {
      // No title resource is given for this screen.
      return 0;
   }

   @Override
   protected void onWorkerServiceConnect(AnLibWorkerService service)
   {
      super.onWorkerServiceConnect(service);
      showProgress();
      checkAndInitWorker(GetPointsWorker.getId(mCountry, mCategory), new GetPointsWorker(mCountry, mCategory));
   }

   @Override
   public void onWorkerComplete(String id, WorkerInfo<?> info)
   {
      super.onWorkerComplete(id, info);
      if (id.equals(GetPointsWorker.getId(mCountry, mCategory)))
      {
         hideProgress();
         final ArrayList<Point> points = (ArrayList<Point>) info.getData();
         // The listener is attached before any adapter exists. onItemClick checks for null, so
         // taps made while the location lookup is pending are ignored.
         mPointList.setOnItemClickListener(this);
         // Both outcomes of the lookup install an adapter, so the list appears either way; only
         // the distances differ. Neither outcome acts unless isCommitable() is true.
         LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener()
         {
            @Override
            public void onLocationFoundError()
            {
               if(isCommitable())
               {
                  // With a null location the adapter never computes distances and shows only each
                  // point's own distance value.
                  mPointAdapter = new PointAdapter(getActivity(), points, null);
                  mPointList.setAdapter(mPointAdapter);
               }
            }

            @Override
            public void onLocationFound(Location location)
            {
               if(isCommitable())
               {
                  mPointAdapter = new PointAdapter(getActivity(), points, location);
                  mPointList.setAdapter(mPointAdapter);
               }
            }
         });
      }
   }

   @Override
   public void onWorkerFail(String id, WorkerInfo<?> info)
   {
      super.onWorkerFail(id, info);
      if (id.equals(GetPointsWorker.getId(mCountry, mCategory)))
      {
         hideProgress();
         // The list shows a "no information" message behind the retry dialog.
         mPointList.setAdapter(new EmptyAdapter(getActivity(), R.string.no_information_found));
         showRetryDialog(info.getException().getMessage(), id);
      }
   }

   @Override
   protected void onRetryDialogPositive(String workerTag)
   {
      showProgress();
      restartWorker(GetPointsWorker.getId(mCountry, mCategory), new GetPointsWorker(mCountry, mCategory));
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      if (mPointAdapter != null)
      {
         startFragment(PointFragment.class, PointFragment.newArg(mPointAdapter.getPointPlace(position)));
      }
   }

   public static class Holder
   {
      @InjectView(R.id.text_title)
      public TextView title;

      @InjectView(R.id.text_description)
      public TextView description;

      @InjectView(R.id.text_distance)
      public TextView distance;
   }

   /**
    * Binds points to title/description/distance rows. When a location is given, the distance to
    * each point is computed from it and replaces the point's own distance value.
    */
   private static class PointAdapter extends InflateBaseAdapter<Holder>
   {
      private Context mContext;
      private ArrayList<Point> mPoints;
      private Location mMyLocation;
      /**
       * A reusable target Location, created only when mMyLocation is non-null. bindHolder rewrites
       * its coordinates for each row, so no Location is created per row.
       */
      private Location mDestLocation;

      public PointAdapter(Context context, ArrayList<Point> points, Location myLocation)
      {
         super(context, R.layout.item_title_description_distance_arrow, Holder.class);
         mContext = context;
         mPoints = points;
         mMyLocation = myLocation;
         if(myLocation != null)
         {
            mDestLocation = new Location(myLocation);
            // reset() clears the values copied from myLocation before any point coordinates are
            // written.
            mDestLocation.reset();
         }
      }

      @Override
      public int getCount()
      {
         return mPoints.size();
      }

      @Override
      public Point getItem(int position)
      {
         return mPoints.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         return mPoints.get(position).getId();
      }

      @Override
      protected void initHolder(int position, Holder holder)
      {
         super.initHolder(position, holder);
         TypeFacer.apply(holder.description);
         TypeFacer.apply(holder.distance);
         TypeFacer.apply(holder.title);
      }

      @Override
      protected void bindHolder(int position, Holder holder)
      {
         Point pointItem = getItem(position);
         holder.title.setText(pointItem.getTitle());
         // A row with no distance to show is left blank, not with a recycled row's distance.
         holder.distance.setText("");
         // Values at or below 0.001 count as no distance. Above that, the number is shown raw with
         // no unit.
         if (pointItem.getDistance() > 0.001)
         {
            holder.distance.setText(pointItem.getDistance() + "");
         }

         // The computed distance overrides the line above; it needs both a location fix and a
         // latitude on the point.
         if(mMyLocation != null && pointItem.getLat() != null)
         {
            mDestLocation.setLatitude(pointItem.getLatitude());
            mDestLocation.setLongitude(pointItem.getLongitude());
            // distanceTo returns metres, so dividing by 1000 gives kilometres; 4250 m becomes
            // 4.25.
            float distance = mMyLocation.distanceTo(mDestLocation) / 1000;
            // Above 3 the value is rounded with US formatting, so 4.25 shows as "4". At or below
            // 3, MessageFormat uses the default locale's number format, so 2.5 shows as "2.5" or
            // "2,5" depending on that locale.
            if(distance > 3)
            {
               holder.distance.setText(String.format(Locale.US, "%.0f %s", distance, mContext.getString(R.string.tableDistanceMetrics)));
            }
            else
            {
               holder.distance.setText(MessageFormat.format("{0} {1}", distance, mContext.getString(R.string.tableDistanceMetrics)));
            }
         }

         // getCountry() and getCity() are dereferenced directly, so each point must carry both.
         holder.description.setText(MessageFormat.format("{0}, {1}", pointItem.getCountry().getTitle(), pointItem.getCity().getTitle()));
      }

      public Point getPointPlace(int position)
      {
         // Returns the point at the tapped position, which onItemClick passes to PointFragment.
         return getItem(position);
      }
   }
}
