/*
 * Robolectric tests that drive the real screens against StandInServer, a local HTTP server fed
 * from stubs/data.txt. launch() starts a screen as the app would, from a plain launcher activity,
 * and returns it with its ListView. waitUntil() polls while idling the main looper, because
 * replies come from worker threads through the main-thread handler. JUnit builds a new instance
 * per test, so each test gets a fresh server, stopped in stop().
 */
package com.ralreza.prototype

import android.app.Activity
import android.content.*
import android.os.Looper
import android.view.*
import android.widget.ListView
import com.ralreza.news.huangyingkx.R
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubs.StandInServer
import java.time.Duration

fun waitUntil(condition: () -> Boolean) {
    // Fails through check after ten seconds of real time.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
        // Delivers queued main-looper messages, such as posted network results.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun toastIs(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

/** Brings up the activity that start() asks for, and its list. */
fun launch(start: (Context) -> Unit): Pair<Activity, ListView> {
    val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(launcher)
    // The launcher only records the start request; that intent then builds the real activity.
    val intent = shadowOf(launcher).nextStartedActivity
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    val frame = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    return activity to frame.getChildAt(0) as ListView
}

val ListView.rows get() = (0 until adapter.count).mapNotNull { adapter.getItem(it) as? String }

@RunWith(RobolectricTestRunner::class)
class ScreenTests {

    private var server: StandInServer? = StandInServer("stubs/data.txt")

    @After
    fun stop() {
        server?.stop()
    }

    @Test
    fun groupsScreenListsTheGroupsAndATapOpensALiveOneWithTheGrabResultOfTheFirstQueryOnly() {
        val (activity, list) = launch { HongBaoGroupActivity.start(it, null) }
        waitUntil { list.rows.size == 2 }
        // Remaining seconds drift with timing, so the first group may read 3590 to 3600 s and the
        // second -60 to -69 s.
        assertTrue(list.rows.toString(), Regex("\\[Morning red packets  3(59\\d|600)s, Yesterday's packets  -6\\ds]").matches(list.rows.toString()))
        // Taps the first group twice; only the first opening carries grab amount 66, and the
        // second has amount 0.
        val opened = List(2) {
            list.performItemClick(null, 0, 0)
            // The right query answers asynchronously, so the test waits for the start request
            // first.
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(HongBaoListActivity::class.java.name, intent.component!!.className)
            HongBaoGroup.parseFrom(intent.getByteArrayExtra("arg_hongbao_group"))
        }
        assertEquals(listOf(1 to 66, 1 to 0), opened.map { it.id to it.grabResult.amount })

        list.performItemClick(null, 1, 0)
        toastIs("this group has expired")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // A new stand-in, started after the slow first launcher, so #6 (out 4 s on) is not out yet.
    private fun openList() = launch {
        server!!.stop()
        server = StandInServer("stubs/data.txt")
        val grab = GrabResponse.newBuilder().setAmount(66)
        HongBaoListActivity.start(it, null, HongBaoGroup.newBuilder().setId(1).setName("Morning").setGrabResult(grab).build())
    }.second.also { list -> waitUntil { list.rows.size > 2 } }

    /**
     * Keeps hong-bao rows only: header and 'more' rows give no int once the prefix is stripped.
     */
    private val ListView.ids get() = rows.mapNotNull { it.removePrefix("hong-bao #").toIntOrNull() }

    @Test
    fun listScreenPagesAndPutsANewHongBaoOnTop() {
        val list = openList()
        // First page: the three newest hong-bao already out, newest first.
        assertEquals(listOf("Morning  grabbed 66", "hong-bao #5", "hong-bao #4", "hong-bao #3", "more"), list.rows)
        // Position 4 is 'more', which loads the page below #3.
        list.performItemClick(null, 4, 0)
        waitUntil { list.ids.size == 5 }
        // Advances the looper clock by the three-second poll interval until the poll brings a
        // newer hong-bao, which needs #6 to be out on the server's real clock.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            list.ids.size > 5
        }
        assertEquals(listOf(6, 5, 4, 3, 2, 1), list.ids)
    }

    @Test
    fun aTapOnAHongBaoGrabsOnceAndThenShowsTheRefusal() {
        val list = openList()
        list.performItemClick(null, 1, 0)
        toastIs("grabbed 50")
        list.performItemClick(null, 1, 0)
        toastIs("already grabbed")
    }

    @Test
    fun readTaskScreenListsTheItemsAndTheTipsDialogOpensOrCloses() {
        val (activity, list) = launch { ReadTaskActivity.start(it, null) }
        waitUntil { list.rows.isNotEmpty() }
        assertEquals(listOf("How to save money", "Ten minutes of news"), list.rows)
        // btn1 on row 1 opens its URL, while btn2 on row 0 only closes, so exactly one started
        // activity follows.
        for ((position, button) in listOf(1 to R.id.btn1, 0 to R.id.btn2)) {
            list.performItemClick(null, position, 0)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/read/2", opened.action to opened.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun withNoServerTheFailureShowsAsAToast() {
        // With no server the connect fails, and the IOException message must reach the screen as a
        // toast.
        server!!.stop()
        server = null
        launch { ReadTaskActivity.start(it, null) }
        toastIs("Connection refused")
    }
}
