package com.allevan.android.goevent.modules.ordering

import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.allevan.android.goevent.gcframework.util.NetworkMonitor
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.railbird.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.adapter.VendorAdapter
import net.pelvevik.androidcolocator.listener.VendorActionListener
import net.pelvevik.androidcolocator.listener.VendorSelectListener
import net.pelvevik.androidcolocator.items.VendorItems
import net.pelvevik.androidcolocator.vendors.VendorListViewModel
import net.pelvevik.androidcolocator.coordinator.VendorCoordinator
import net.pelvevik.androidcolocator.databinding.OrderingVendorViewBinding

/**
 * Lists vendors once they load. Network changes trigger a reload or show the error state.
 */
open class OrderingVendorFragment : OrderingBaseFragment()
{
    /* LoadState enum
     *
     */
    enum class LoadState(val value: String)
    {
        LOADING("loading"),
        LOADED("loaded"),
        ERROR("error")
    }

    private lateinit var dataBinding: OrderingVendorViewBinding
    private lateinit var statefulView: StatefulView
    private lateinit var shimmerViewContainer: ShimmerFrameLayout

    // Adapter and RecyclerView showing the vendors
    private var adapter: VendorAdapter? = null
    private var recyclerView: RecyclerView? = null

    // View model holding the loaded vendors
    private var viewModel: VendorListViewModel? = null

    // VendorCoordinator
    private lateinit var coordinator: VendorCoordinator

    // NetworkCallback uses CoroutineScope, use this to ensure that network coroutines return on the main thread
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    // MARK: - Actions

    override fun getViewMetric(): MetricEvent = MetricEvent.OrderingEvents.vendorListScreen()

    // MARK:  - Private

    private fun observeVendors() {

        context?.let {
            val store = Ordering.vendorsFor(it)

            // The store's value is a pair: the vendors first, then an error message. An earlier
            // call's observer is removed, so each value is handled once.
            store.liveData().removeObservers(this)
            store.liveData().observe(this, Observer {
                // An error message that is not empty means loading failed
                val success = it?.second.isNullOrEmpty()

                if (!success) {
                    applyLoadState(LoadState.ERROR)
                    return@Observer
                }

                // LOADED is applied before binding, so the shimmer is hidden even when no vendor
                // map arrives.
                applyLoadState(LoadState.LOADED)

                it?.let {
                    it.first?.let {
                        // A custom factory is needed because VendorListViewModel takes the vendors
                        // in its constructor.
                        val factory = object : ViewModelProvider.Factory {
                            override fun <T : ViewModel> create(modelClass: Class<T>): T
                            {
                                @Suppress("UNCHECKED_CAST")
                                return VendorListViewModel(it) as T
                            }
                        }

                        // If a view model is already stored for this fragment, it is returned and
                        // given these vendors. The factory is used only on the first call.
                        viewModel = ViewModelProviders.of(this, factory).get(VendorListViewModel::class.java)
                        viewModel?.setVendors(it)

                        // A missing view model, live data or map turns into an empty list, so an
                        // empty VendorItems is bound rather than nothing.
                        viewModel?.vendorsLiveData?.value?.values?.toList().orEmpty()
                            .run {
                                VendorItems(this)
                            }
                            .run {
                                bindVendors(this)
                            }

                        getVendorStore().updateVendors(it)
                    }
                }
            })

            // postValue lets this callback run on any thread. The observer still receives the pair
            // on the main thread.
            store.loadVendors() { vendors, error ->
                store.liveData().postValue(Pair(vendors, error))
            }
        }

    }

    private fun applyLoadState(loadState: LoadState)
    {
        when (loadState) {
            LoadState.LOADED -> {
                statefulView.visibility = View.GONE

                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE

                recyclerView?.visibility = View.VISIBLE
            }
            LoadState.LOADING -> {
                // LOADING only starts the shimmer and leaves its visibility unchanged, so it shows
                // only if the layout or an earlier state left it visible.
                statefulView.visibility = View.GONE

                shimmerViewContainer.startShimmer()
            }
            LoadState.ERROR -> {
                shimmerViewContainer.stopShimmer()
                shimmerViewContainer.visibility = View.GONE

                statefulView.setState(StatefulView.ERROR)
                statefulView.visibility = View.VISIBLE

                recyclerView?.visibility = View.GONE
            }
        }
    }

    // Pass details to Data Binding
    private fun bindVendors(vendorItems: VendorItems) {
        dataBinding.vendorItems = vendorItems
        // The whole list is redrawn, because the bound items are replaced as a whole.
        adapter?.notifyDataSetChanged()
    }

    // Update the menubar
    private fun refreshMenuBar() {
        context?.let { it ->
            getMenuBar()?.rootView?.visibility = View.VISIBLE

            getMenuBar()?.setTitle(
                it,
                StringResources.from(context).getString(StringResources.StringKey.ordering_majority_ordering_title)
            )
        }
    }

    /*********************************************************************
     * Lifecycle
     *********************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The coordinator is created here, before any view exists, so the vendor listeners can use
        // it on the first click.
        coordinator = VendorCoordinator(getOrderingNavigator())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The view is inflated without a parent, because the fragment attaches the returned root
        // itself.
        dataBinding = DataBindingUtil
            .inflate(inflater, R.layout.ordering_vendor_view, null, false)

        dataBinding.lifecycleOwner = activity

        shimmerViewContainer = dataBinding.shimmerViewContainer
        statefulView = dataBinding.statefulView

        val strings = StringResources.from(context)

        statefulView.setImageResources("ordering_no_internet_connection_icon")
        statefulView.setErrorTitle(strings.getString(50701))
        statefulView.setErrorSubtitle(strings.getString(250075))

        // The view starts in the loading state until the observer reports a result.
        applyLoadState(LoadState.LOADING)

        // Setup adapter and layout for the RecyclerView
        adapter = VendorAdapter(
            vendorSelectListener = vendorSelectListener,
            vendorActionListener = vendorActionListener
        )
            .apply {
                recyclerView = dataBinding.recyclerView
            }
            .also { adapter ->
                dataBinding.recyclerView?.apply {
                    setAdapter(adapter)
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    setHasFixedSize(false)
                    isNestedScrollingEnabled = false
                }
            }

        // Set up the menu bar
        refreshMenuBar()

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // The view's scope has a SupervisorJob, which keeps one failed launch from cancelling
            // it, so later network callbacks still run. It is cancelled with the view, so a launch
            // still queued then does not reach a destroyed view.
            var scope: CoroutineScope = viewLifecycleOwner.lifecycleScope + Dispatchers.Main

            override fun onAvailable(network: Network) {
                super.onAvailable(network)

                // Each time a network becomes available, vendors are observed and loaded again.
                scope.launch {
                    observeVendors()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)

                scope.launch {
                    applyLoadState(LoadState.ERROR)
                }
            }
        }

        // Register the network callback
        context?.let { NetworkMonitor.register(it, networkCallback) }

        // The callback registered above is unregistered in onDestroyView, using this same instance.
        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregister the network callback
        context?.let { NetworkMonitor.unregister(it, networkCallback) }
    }

    override fun onDestroy() {
        super.onDestroy()

        Ordering.release()
    }

    override fun onFragmentActive() {
        super.onFragmentActive()

        // Reset the menubar
        refreshMenuBar()
    }

    override fun onResume() {
        super.onResume()

        // Reset the menubar
        refreshMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs after onCreateView, so statefulView and shimmerViewContainer are set when
        // applyLoadState first uses them.
        observeVendors()

        dataBinding.root.let {
            setupContentView(it)
        }
    }

    /*********************************************************************
     * Vendor listeners
     *
     * VendorSelectListener  - when a specific vendor is clicked
     * VendorActionListener  - when the action button for a specific vendor is clicked
     *
     *********************************************************************/

    // Link down to the children of the RecyclerView, triggered when a vendor is selected
    private val vendorSelectListener: VendorSelectListener = (object : VendorSelectListener {
        override fun onVendorSelected(vendor: Vendor)
        {
            coordinator.selectVendor(this@OrderingVendorFragment, vendor)
        }
    })

    // Link down to the children of the RecyclerView, triggered when a vendor's action is used
    private val vendorActionListener: VendorActionListener = (object : VendorActionListener {
        override fun onVendorAction(vendor: Vendor)
        {
            coordinator.performAction(vendor)
        }
    })
}
