/*
 * Shows the points of one country and category as items laid over a live camera preview in an
 * ArView. When the worker service connects, it shows progress and starts a GetPointsWorker whose
 * id comes from the same country and category. The worker's list goes through setObjectsList into
 * a PreviewArAdapter, and a failure offers a retry that restarts that worker. A GPS registration
 * made in onViewCreated and removed in onDestroyView keeps the GPS status view's enabled state
 * current. Tapping an item opens PointFragment for that point after a short delay.
 */
package com.nordavex.ptf.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.ar.ArView;
import com.nordavex.ptf.ar.CustomCameraPreview;
import com.nordavex.ptf.ar.ObjectsPreview;
import com.nordavex.ptf.ar.PreviewArAdapter;
import com.nordavex.ptf.ar.ViewableObject;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.worker.GetPointsWorker;

import java.util.ArrayList;
import java.util.List;

@Service(AnLibWorkerService.class)
public class PointsARFragment extends TabFragment implements ObjectsPreview, AdapterView.OnItemClickListener, LocationListener
{
   public static final String SHOW_AR = "SHOW_AR";
   public static final String PTF_PREFS = "PTF_PREFS";

   /**
    * Filled from the "argCategory" argument. Together with mCountry it forms the worker id through
    * GetPointsWorker.getId, which every worker callback below recomputes and compares.
    */
   @InjectArgument("argCategory")
   private Category mCategory;

   @InjectArgument("argCountry")
   private Country mCountry;

   private ArView arView;

   private View progress;

   /**
    * Holds the list last passed to setObjectsList. onItemClick indexes it by the clicked position,
    * so it must stay in the same order as the adapter's list.
    */
   private List<? extends ViewableObject> data = new ArrayList<ViewableObject>();

   public PreviewArAdapter adapter;

   private View gpsStatus;

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.ar_objects_preview, container, false);
   }

   @Override
   public int getTitle()
   {
      return R.string.stores_by_ar;
   }

   @SuppressLint("NewApi")
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      arView = (ArView) getView().findViewById(R.id.ar);
      arView.setRadius(Double.MAX_VALUE);

      progress = getView().findViewById(R.id.progress);
      progress.setVisibility(View.INVISIBLE);

      arView.setOnItemClickListener(this);

      gpsStatus = getView().findViewById(R.id.gps_status);

      LocationManager locationManager = (LocationManager) getActivity()
            .getSystemService(Context.LOCATION_SERVICE);
      // Updates come at most every 100 ms and after 1 m of movement. onLocationChanged ignores
      // them, so this registration only serves the provider enabled and disabled callbacks. It is
      // undone in onDestroyView.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, this);

      // Seeds the indicator from the current provider state, because the provider callbacks only
      // report later changes.
      gpsStatus.setEnabled(locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER));

      FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.layout_camera_overlay);

      // The camera preview is added to the overlay frame, so the AR items are drawn together with
      // the camera image.
      CustomCameraPreview customCameraPreview = new CustomCameraPreview(getActivity());

      frameLayout.addView(customCameraPreview);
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

      // Only the points worker for this country and category is handled here; other ids are left
      // to the inherited handler.
      if (id.equals(GetPointsWorker.getId(mCountry, mCategory)))
      {
         hideProgress();
         // Unchecked cast. onItemClick later casts each element back to Point, so the worker
         // result must hold Point objects.
         ArrayList<Point> points = (ArrayList<Point>) info.getData();
         setObjectsList(points);
      }
   }

   @Override
   public void onWorkerFail(String id, WorkerInfo<?> info)
   {
      super.onWorkerFail(id, info);
      if (id.equals(GetPointsWorker.getId(mCountry, mCategory)))
      {
         hideProgress();
         showRetryDialog(info.getException().getMessage(), id);
      }
   }

   @Override
   protected void onRetryDialogPositive(String workerTag)
   {
      showProgress();
      // Uses restartWorker rather than checkAndInitWorker, with the same id, so the retry runs a
      // fresh GetPointsWorker.
      restartWorker(GetPointsWorker.getId(mCountry, mCategory), new GetPointsWorker(mCountry, mCategory));
   }

   protected Dialog onCreateDialog(int id)
   {
      // No dialogs are built here; every id yields null.
      return null;
   }

   @Override
   public void onDestroyView()
   {
      super.onDestroyView();

      LocationManager locationManager = (LocationManager) getActivity()
            .getSystemService(Context.LOCATION_SERVICE);

      // Pairs with the registration in onViewCreated, so provider callbacks stop touching
      // gpsStatus once the view is gone.
      locationManager.removeUpdates(this);
   }

   @Override
   public void onLocationChanged(Location location)
   {
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras)
   {
   }

   @Override
   public void onProviderEnabled(String provider)
   {
      if (LocationManager.GPS_PROVIDER.equals(provider))
      {
         gpsStatus.setEnabled(true);
      }
   }

   @Override
   public void onProviderDisabled(String provider)
   {
      if (LocationManager.GPS_PROVIDER.equals(provider))
      {
         gpsStatus.setEnabled(false);
      }
   }

   /**
    * Left empty. Clicks arrive through onItemClick, which onViewCreated registers on the ArView.
    */
   @Override
   public void setObjectClickListener(OnObjectClickListener listener)
   {
   }

   @Override
   public void setObjectsList(List<? extends ViewableObject> data)
   {
      // Replaces the list and builds a new adapter on each call instead of updating the old one,
      // so data and the adapter's list stay the same.
      this.data = data;
      adapter = new PreviewArAdapter(getActivity(), data);
      arView.setAdapter(adapter);
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
   {
      // The point is taken out before posting, so the delayed Runnable opens this point even if
      // data is replaced during the delay.
      final Point point = (Point) data.get(position);
      Handler handler = new Handler();

      Runnable r = new Runnable()
      {
         public void run()
         {
            startFragment(PointFragment.class, PointFragment.newArg(point));
         }
      };

      // The Handler belongs to the thread that delivered the click, and PointFragment opens 50 ms
      // later on that thread.
      handler.postDelayed(r, 50);
   }
}
