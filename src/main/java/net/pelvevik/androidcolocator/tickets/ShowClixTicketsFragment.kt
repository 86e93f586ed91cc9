package net.pelvevik.androidcolocator.tickets

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.StringResources
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import org.json.JSONObject

/** The ShowClix tickets screen: whose tickets they are, or how to sign in to see them. */
class ShowClixTicketsFragment : BaseFragment() {

    override fun getViewMetric() = MetricEvent.TicketEvents.ticketsScreen("showclix")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val texts = StringResources.from(context)
        val account = PreferenceStore("goevent", context).getString(PreferenceKeys.showclixAccountInfoKey(), null)
        val email = account?.let { JSONObject(it) }?.optJSONObject("attributes")?.optString("email")
        val status = if (email.isNullOrEmpty()) texts.getString(903143) else "${texts.getString(903142)} $email"
        return TextView(context).apply {
            gravity = Gravity.CENTER
            text = "${texts.getString(903141)}\n\n$status"
        }
    }
}
