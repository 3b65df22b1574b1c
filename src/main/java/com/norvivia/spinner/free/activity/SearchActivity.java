/*
 * Runs a recipe keyword search screen with eight dietary filter toggles and starts a background
 * recipe lookup. In onCreate every field the screen uses is assigned first, and the base onCreate
 * runs last. performSearch turns the checked toggles into filter ids, stores them and the trimmed
 * keyword in the shared Session, and starts a SearchRecipes task unless the screen is paused. The
 * task shows a progress dialog, then opens the result screen on success or picks an error dialog
 * from the error code. isSearching is shared between performSearch and the task's onPostExecute so
 * that only one search runs at a time.
 */
package com.norvivia.spinner.free.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.AbstractSearchActivity;
import com.norvivia.spinner.lib.activity.async.AbstractGetRecipesAsyncTask;
import com.norvivia.spinner.lib.activity.async.GetRecipeParams;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchActivity extends AbstractSearchActivity
{

    /**
     * The options menu's search item, set in onCreateOptionsMenu and toggled by
     * onPrepareOptionsMenu and onOptionsItemSelected.
     */
    private MenuItem menuOption;
    /**
     * Set when a search starts and cleared in the task's onPostExecute; while it is true,
     * performSearch does nothing.
     */
    private boolean isSearching;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.search);

        // Copies the application's system info into the Session singleton.
        Session.getSession().setSystemInfo(((AllrecipesApplication) getApplication()).getSystemInfo());

        searchBox = (EditText) findViewById(R.id.SearchInputTextField);

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The search button turns on only when isSomeoneEnabled() is true and the box
                // holds at least one character; any other case, such as an emptied box, turns it
                // off.
                if (isSomeoneEnabled() && editable.length() > 0)
                {
                    changeSearchButton(true);
                }
                else
                {
                    changeSearchButton(false);
                }
            }

        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Checks the raw length here, and performSearch trims again, so text made only of
                // spaces passes this check but starts no search. Returning false leaves the editor
                // action unconsumed, so the editor's default handling still runs.
                if (searchBox.getText().length() > 0)
                {
                    performSearch();
                }
                return false;
            }
        });

        cancelButton = (Button) findViewById(R.id.CloseButtonSearchInput);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Emptying the box fires afterTextChanged with length 0, which also turns the
                // search button off.
                searchBox.setText("");
            }
        });

        searchButton = (Button) findViewById(R.id.SearchButton);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (searchBox.getText().length() > 0)
                {
                    performSearch();
                }
            }
        });

        // vegetarian
        vegetarianFilterImage = (ImageView) findViewById(R.id.IconSearchVegetarian);
        // set as invisible
        vegetarianFilterImage.setVisibility(View.GONE);

        // Tags link each pair: the toggle points to its icon and the icon holds the filter id. The
        // same pattern repeats for all eight filters.
        vegetarianFilterImage.setTag(Constants.VEGETARIAN_FILTER_ID);
        vegetarianFilterButton = (ToggleButton) findViewById(R.id.SearchVegetarianButton);
        vegetarianFilterButton.setTag(vegetarianFilterImage);

        // vegan
        veganFilterImage = (ImageView) findViewById(R.id.IconSearchVegan);
        veganFilterImage.setVisibility(View.GONE);

        veganFilterImage.setTag(Constants.VEGAN_FILTER_ID);
        veganFilterButton = (ToggleButton) findViewById(R.id.SearchVeganButton);
        veganFilterButton.setTag(veganFilterImage);

        // no dairy
        noDairyFilterImage = (ImageView) findViewById(R.id.IconSearchNoDairy);
        noDairyFilterImage.setVisibility(View.GONE);

        noDairyFilterImage.setTag(Constants.NO_DIARY_FILTER_ID);
        noDairyFilterButton = (ToggleButton) findViewById(R.id.SearchNoDairyButton);
        noDairyFilterButton.setTag(noDairyFilterImage);

        // no wheat
        noWheatImage = (ImageView) findViewById(R.id.IconSearchNoWheat);
        noWheatImage.setVisibility(View.GONE);

        noWheatImage.setTag(Constants.NO_WHEAT_FILTER_ID);
        noWheatButton = (ToggleButton) findViewById(R.id.SearchNoWheatButton);
        noWheatButton.setTag(noWheatImage);

        // high fiber
        highFiberImage = (ImageView) findViewById(R.id.IconSearchHighFiber);
        highFiberImage.setVisibility(View.GONE);

        highFiberImage.setTag(Constants.HIGH_FIBER_FILTER_ID);
        highFiberButton = (ToggleButton) findViewById(R.id.SearchHighFiberButton);
        highFiberButton.setTag(highFiberImage);

        // Low Fat
        lowFatImage = (ImageView) findViewById(R.id.IconSearchLowFat);
        lowFatImage.setVisibility(View.GONE);

        lowFatImage.setTag(Constants.LOW_FAT_FILTER_ID);
        lowFatButton = (ToggleButton) findViewById(R.id.SearchLowFatButton);
        lowFatButton.setTag(lowFatImage);

        // Low Sodium
        lowSodiumImage = (ImageView) findViewById(R.id.IconSearchLowSodium);
        lowSodiumImage.setVisibility(View.GONE);

        lowSodiumImage.setTag(Constants.LOW_SODIUM_FILTER_ID);
        lowSodiumButton = (ToggleButton) findViewById(R.id.SearchLowSodiumButton);
        lowSodiumButton.setTag(lowSodiumImage);

        // Low Carb
        lowCarbsImage = (ImageView) findViewById(R.id.IconSearchLowCarbs);
        lowCarbsImage.setVisibility(View.GONE);

        lowCarbsImage.setTag(Constants.LOW_CARBS_FILTER_ID);
        lowCarbsButton = (ToggleButton) findViewById(R.id.SearchLowCarbsButton);
        lowCarbsButton.setTag(lowCarbsImage);

        // assign toggles and graphics to their control objects
        buttonsAndImages.put(Constants.VEGAN_FILTER_ID, veganFilterButton);
        // Keyed by filter id; performSearch reads this map to find which filters are checked.
        buttonsAndImages.put(Constants.VEGETARIAN_FILTER_ID, vegetarianFilterButton);
        buttonsAndImages.put(Constants.NO_DIARY_FILTER_ID, noDairyFilterButton);
        buttonsAndImages.put(Constants.NO_WHEAT_FILTER_ID, noWheatButton);
        buttonsAndImages.put(Constants.HIGH_FIBER_FILTER_ID, highFiberButton);
        buttonsAndImages.put(Constants.LOW_FAT_FILTER_ID, lowFatButton);
        buttonsAndImages.put(Constants.LOW_SODIUM_FILTER_ID, lowSodiumButton);
        buttonsAndImages.put(Constants.LOW_CARBS_FILTER_ID, lowCarbsButton);

        // Tracking object that onResume uses to report the page view.
        omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());

        // Drawable ids for the search button's enabled and disabled looks.
        selectedSearchEnabled = R.drawable.selector_search_magnifier_button;
        selectedSearchDisabled = R.drawable.selector_search_magnifier_button_disabled;

        Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
        spoonButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the spinner screen through an implicit intent action.
                Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
                startActivity(intent);
            }
        });

        // Let AbstractSearchActivity do its thing.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume()
    {
        String pageName = getString(R.string.omniture_page_search);
        OmnitureUtil.trackPage(omnitureTracking, getApplication(), pageName);
        // Clearing the flag lets performSearch start tasks again.
        isPaused = false;

        EditText inputTxt = (EditText) findViewById(R.id.SearchInputTextField);
        int textLength = inputTxt.getText().length();
        if (textLength > 0)
        {
            // Puts the cursor at the end of any text already in the box.
            inputTxt.setSelection(textLength);
        }
        super.onResume();
    }

    private void performSearch()
    {
        // Trimming means an entry like "  pasta " searches for "pasta", and an entry of only
        // spaces gives length 0, so no search starts.
        String keyword = searchBox.getText().toString().trim();

        if (keyword.length() > 0 && !isSearching)
        {
            // Set before any work, so a second click or editor action cannot start a parallel
            // search.
            isSearching = true;
            List<Integer> attrList = new ArrayList<Integer>();
            // Gathers the id of every checked toggle. The order comes from the map's key set.
            Set<Integer> imbList = buttonsAndImages.keySet();
            Iterator<Integer> i = imbList.iterator();
            while (i.hasNext())
            {
                Integer idCode = i.next();
                ToggleButton tb = buttonsAndImages.get(idCode);
                if (tb.isChecked())
                {
                    attrList.add(idCode);
                }
            }
            // Writes the trimmed keyword back to the box, which also fires afterTextChanged.
            searchBox.setText(keyword);

            // Unboxes the ids into the int array that GetRecipeParams and Session take.
            int[] attributes = new int[attrList.size()];
            for (int j = 0; j < attrList.size(); j++)
            {
                int attrInt = attrList.get(j);
                attributes[j] = attrInt;
            }
            GetRecipeParams params = new GetRecipeParams();
            params.attributes = attributes;
            // Always asks for the first page, with PAGINATION_PAGE_SIZE results, flagged as the
            // free app.
            params.pageSize = Constants.PAGINATION_PAGE_SIZE;
            params.pageNumber = 1;
            params.keyword = keyword;
            params.freeApp = true;

            Session session = Session.getSession();
            // The Session is updated even when the screen is paused and no task starts.
            session.setSearchAttributes(attributes);
            session.setLastKeyword(keyword);

            // When paused, the keyword and filters are saved but no request is sent.
            if (!isPaused)
            {
                DinnerSpinnerService service = DinnerSpinnerServiceFactory.getInstance(this);
                // A new task is built for every search, because an AsyncTask can only be executed
                // once.
                SearchRecipes searchTask = new SearchRecipes(service, new FavoritesDao(this), this);
                searchTask.execute(params);
            }
        }
    }

    /**
     * Shows a progress dialog while the base task fetches recipes, then sends the user to the
     * results screen or shows an error dialog.
     */
    class SearchRecipes extends AbstractGetRecipesAsyncTask
    {
        private ProgressDialog dialog;

        public SearchRecipes(DinnerSpinnerService service, FavoritesDao dao, Context ctx)
        {
            super(service, dao);
            // The dialog is built in the constructor so that onPreExecute only has to show it.
            dialog = new ProgressDialog(ctx);
            dialog.setMessage(ctx.getString(R.string.progress_please_wait));
        }

        @Override
        protected void onPreExecute()
        {
            dialog.show();
        }

        @Override
        protected void onPostExecute(ActionResponse<List<RecipeItem>> result)
        {
            // The dialog is closed and the search lock released before the cancel check, so a
            // cancelled task still unlocks new searches.
            dialog.cancel();
            isSearching = false;
            if (!isCancelled())
            {
                List<RecipeItem> responseObject = result.getResponseObject();
                // A status of 1 is treated as success. The list is cast to ArrayList so it can go
                // into the intent as an extra, together with the task's params.
                if (result.getStatus() == 1)
                {
                    Intent intent = new Intent("com.norvivia.spinner.SEARCH_RESULT");
                    intent.putExtra("params", this.params);
                    intent.putExtra("results", (ArrayList) result.getResponseObject());
                    startActivity(intent);
                }
                else
                {
                    ErrorMessage error = result.getError();
                    if (error != null)
                    {
                        // The error code is a string, so it is compared with the numeric constants
                        // turned into strings. A can't-connect code shows the connection dialog,
                        // an internal-error code shows the server dialog, and any other code or a
                        // null error shows the generic dialog.
                        if (error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT)))
                        {
                            showDialog(Constants.DIALOG_CONNECTION);
                        }
                        else if (error.getCode().equals(String.valueOf(Constants.HTTP_INTERNAL_ERROR)))
                        {
                            showDialog(Constants.DIALOG_SERVER_ERROR);
                        }
                        else
                        {
                            showDialog(Constants.DIALOG_ERROR);
                        }
                    }
                    else
                    {
                        showDialog(Constants.DIALOG_ERROR);
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        // Keeps the search item so the menu callbacks can change its state.
        menuOption = menu.findItem(R.id.OptionMenuSearch);

        // Installs the layout inflater factory that OptionsMenuFactory builds for this activity.
        getLayoutInflater().setFactory(OptionsMenuFactory.createDefaultFactory(this));
        return true;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Sets the window to 32-bit RGBA pixels.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Turns the search item back on with its normal icon before the shared handler runs,
        // undoing what onPrepareOptionsMenu set.
        menuOption.setEnabled(true);
        menuOption.setIcon(R.drawable.option_icon_search);
        CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
        return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
        // Each time the menu opens, every icon is reset to normal, then the search item is
        // disabled and shown as selected.
        menuOption.setEnabled(false);
        menuOption.setIcon(R.drawable.option_icon_search_selected);
        return super.onPrepareOptionsMenu(menu);
    }
}
