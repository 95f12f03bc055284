/*
 * Shows one country's details (title, population, capital, minimum purchase amount and picture)
 * above a grid of its point categories. Tapping a category opens PointsOfCategoryFragment for this
 * country and category. The country arrives as a serialized argument built by newArg. When the
 * worker service connects, a location is requested from LocationUtils first, and only once one is
 * found does a NetworkRetriever for GetCountryCategoriesRequest start; the location itself is not
 * passed to it. The result fills the grid through CategoryAdapter. A failure puts an EmptyAdapter
 * in the grid and offers a retry that repeats the location-then-worker sequence.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.NetworkRetriever;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.imagecache.ImageIntent;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetCountryCategoriesRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.utils.TypeFacer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

@Service(AnLibWorkerService.class)
public class PointsCountryFragment extends TabFragment implements AdapterView.OnItemClickListener
{
   /**
    * The country id is appended to this prefix, so each country gets its own worker id. Start,
    * completion, failure and retry all build it the same way.
    */
   private static final String WORKER_GET_COUNTRY_CATEGORIES_POINT = "workerGetCountryCategoriesWorker";
   /**
    * This key is shared by newArg, which writes the argument, and the injection on mCountry, which
    * reads it.
    */
   private static final String ARG_COUNTRY = "ArgCountry";

   @InjectArgument(ARG_COUNTRY)
   private Country mCountry;

   @InjectView(R.id.text_country_title)
   private TextView mTextViewTitle;

   @InjectView(R.id.text_country_population_title)
   private TextView mTextViewPopulation;

   @InjectView(R.id.text_country_capital_title)
   private TextView mTextViewCapital;

   @InjectView(R.id.text_country_purchase_title)
   private TextView mTextViewPurchase;

   @InjectView(R.id.grid)
   private GridView mCategoryList;
   private CategoryAdapter mCategoryAdapter;

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.frag_points_country, container, false);
   }

   @Override
   public int getTitle()
   {
      // No title resource is given; onViewCreated puts the country title in the action bar
      // instead.
      return 0;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      setText(mTextViewPopulation, mCountry.getPopulation(), R.string.population);
      // getCity() is dereferenced directly, so the country must carry a city.
      setText(mTextViewCapital, mCountry.getCity().getTitle(), R.string.capital);
      setText(mTextViewPurchase, mCountry.getMinimumPurchaseAmount(), R.string.minimum_purchase_amount);
      // Locale.US keeps the upper-casing independent of the device locale; for example, a Turkish
      // locale would change the letter i.
      mTextViewTitle.setText(mCountry.getTitle().toUpperCase(Locale.US));

      // The picture is loaded only when a URL is present. Otherwise the image view stays as the
      // layout defines it.
      if (!TextUtils.isEmpty(mCountry.getPicture()))
      {
         new ImageIntent.Builder(getAnLibActivity())
               .standartIntent((ImageView) view.findViewById(R.id.image_country), null)
               .setUrl(mCountry.getPicture()).load();
      }
      mCategoryList.setOnItemClickListener(this);
      getActionBar().setTitle(mCountry.getTitle().toUpperCase(Locale.US));
   }

   /**
    * Builds "label value" with the label in bold. MessageFormat prints a null argument as the word
    * "null", so null text is first turned into "". A null population then shows as the label and a
    * space.
    */
   private void setText(TextView tv, String text, int titleRes)
   {
      String title = getString(titleRes);

      String safeText;
      if (text == null)
      {
         safeText = "";
      } else
      {
         safeText = text;
      }

      SpannableString result = new SpannableString(MessageFormat.format("{0} {1}", title, safeText));

      // The purchase line is found by its view id and keeps its label in normal weight.
      if(tv.getId() != R.id.text_country_purchase_title)
      {
         // The label comes first in the format, so the range 0 to title.length() covers only the
         // label. With an 11-character label, characters 0 to 10 are bold.
         result.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
      }

      tv.setText(result);
   }

   @Override
   protected void onWorkerServiceConnect(AnLibWorkerService service)
   {
      super.onWorkerServiceConnect(service);
      showProgress();

      LocationUtils.getLocation(getActivity(),
            new LocationUtils.LocationUtilsListener()
            {
               @Override
               public void onLocationFoundError()
               {
                  // Location callbacks act only while isCommitable() is true. On an error no
                  // worker starts, so the grid stays without an adapter and no retry is offered.
                  if (isCommitable())
                  {
                     hideProgress();
                  }
               }

               @Override
               public void onLocationFound(Location location)
               {
                  if (isCommitable())
                  {
                     // Reached only after a location is found.
                     checkAndInitWorker(WORKER_GET_COUNTRY_CATEGORIES_POINT + mCountry.getId(), new NetworkRetriever(
                           new GetCountryCategoriesRequest(mCountry), true));
                  }
               }
            });


   }

   @Override
   public void onWorkerComplete(String id, WorkerInfo<?> info)
   {
      super.onWorkerComplete(id, info);
      // The id is recomputed the same way as at start, so results for other countries' workers are
      // ignored here.
      if (id.equals(WORKER_GET_COUNTRY_CATEGORIES_POINT + mCountry.getId()))
      {
         hideProgress();
         ArrayList<Category> categoryList = (ArrayList<Category>) info.getData();
         mCategoryAdapter = new CategoryAdapter(getActivity(), categoryList);
         mCategoryList.setAdapter(mCategoryAdapter);
      }
   }

   @Override
   public void onWorkerFail(String id, WorkerInfo<?> info)
   {
      super.onWorkerFail(id, info);
      if (id.equals(WORKER_GET_COUNTRY_CATEGORIES_POINT + mCountry.getId()))
      {
         hideProgress();
         // The grid shows a "no information" message behind the retry dialog until a retry
         // succeeds.
         mCategoryList.setAdapter(new EmptyAdapter(getActivity(), R.string.no_information_found));
         showRetryDialog(info.getException().getMessage(), id);
      }
   }

   @Override
   protected void onRetryDialogPositive(String workerTag)
   {
      // Runs the inherited retry handling, then repeats the location lookup and worker start from
      // onWorkerServiceConnect.
      super.onRetryDialogPositive(workerTag);
      LocationUtils.getLocation(getActivity(),
            new LocationUtils.LocationUtilsListener()
            {
               @Override
               public void onLocationFoundError()
               {
                  if (isCommitable())
                  {
                     hideProgress();
                  }
               }

               @Override
               public void onLocationFound(Location location)
               {
                  if (isCommitable())
                  {
                     checkAndInitWorker(WORKER_GET_COUNTRY_CATEGORIES_POINT + mCountry.getId(), new NetworkRetriever(
                           new GetCountryCategoriesRequest(mCountry), true));
                  }
               }
            });


   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      if (mCategoryAdapter != null)
      {
         // Opens the category at the tapped position together with this fragment's country.
         startFragment(PointsOfCategoryFragment.class, PointsOfCategoryFragment.newArg(mCountry, mCategoryAdapter.getCategory(position)));
      }
   }

   public static Bundle newArg(final Country country)
   {
      Bundle arg = new Bundle();
      // The country is stored as Serializable under ARG_COUNTRY, where the @InjectArgument field
      // reads it back.
      arg.putSerializable(ARG_COUNTRY, country);
      return arg;
   }

   /**
    * initHolder runs once for each newly created holder and applies the font to it; bindHolder
    * sets the title for each position shown. The item id is the category's id.
    */
   private static class CategoryAdapter extends InflateBaseAdapter<Holder>
   {
      private ArrayList<Category> mCategories;

      public CategoryAdapter(Context context, ArrayList<Category> categories)
      {
         super(context, R.layout.item_point_category, Holder.class);
         mCategories = categories;
      }

      @Override
      public int getCount()
      {
         return mCategories.size();
      }

      @Override
      public Category getItem(int position)
      {
         return mCategories.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         return mCategories.get(position).getId();
      }

      @Override
      protected void initHolder(int position, Holder holder)
      {
         super.initHolder(position, holder);
         TypeFacer.apply(holder.title);
      }

      @Override
      protected void bindHolder(int position, Holder holder)
      {
         Category categoryItem = getItem(position);
         holder.title.setText(categoryItem.getTitle());
      }

      public Category getCategory(int position)
      {
         return getItem(position);
      }
   }

   /**
    * The title field is filled by view injection from the item_point_category row.
    */
   public static class Holder
   {
      @InjectView(R.id.text_section)
      public TextView title;
   }
}
