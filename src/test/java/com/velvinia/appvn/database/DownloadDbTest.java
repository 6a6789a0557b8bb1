/*
 * Checks DownloadDb with a DownloadDb opened on the Robolectric application before each test. The
 * add helper stores a series task for film f06 under a given episode id and state. Each test then
 * reads the rows back through the query and update methods. The tests cover lookup and
 * de-duplication by episode, how sizes, part sizes and the path are written and read back, and
 * which tasks count as unfinished or failed.
 */
package com.velvinia.appvn.database;

import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.model.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadDbTest {

    private DownloadDb mDb;

    @Before
    public void setUp() {
        // A new DownloadDb for each test; the counts asserted below assume the task table starts
        // empty.
        mDb = new DownloadDb(RuntimeEnvironment.getApplication());
    }

    private void add(String episodeId, int state) {
        DownloadTask task = new DownloadTask();
        task.setFilmId("f06");
        task.setEpisodeId(episodeId);
        task.setName("River Town");
        task.setIsSeries(true);
        task.setUrl("http://films/" + episodeId + ".mp4");
        task.setState(state);
        mDb.addTask(task);
    }

    @Test
    public void addedTasksAreFoundByFilmAndEpisodeOncePerEpisode() {
        add("f06s1e1", DownloadState.DOWNlOADING);
        add("f06s1e2", DownloadState.NEW);
        add("f06s1e2", DownloadState.NEW); // the same episode again is not a second task

        // Three adds over two episodes give a count of 2.
        assertEquals(2, mDb.getDownloadCount());
        // True because f06s1e1 was stored in the DOWNlOADING state.
        assertTrue(mDb.isDownloading());
        assertTrue(mDb.taskExists("f06", "f06s1e2"));
        // taskExists matches film and episode together, so the same episode under another film id
        // is not found.
        assertFalse(mDb.taskExists("f01", "f06s1e2"));
        assertTrue(mDb.filmExits("f06"));
        assertEquals(DownloadState.NEW, mDb.getStateDownloadOfFilm("f06", "f06s1e2"));
        // An episode that was never stored gives -1 instead of a state.
        assertEquals(-1, mDb.getStateDownloadOfFilm("f06", "f06s2e1"));
        assertTrue(mDb.checkDownloadState("f06", "f06s1e1", DownloadState.DOWNlOADING));
        DownloadTask task = mDb.getTaskFromFilmIdAndEpisodeId("f06", "f06s1e1");
        assertTrue(task.isSeries());
        assertEquals("http://films/f06s1e1.mp4", task.getUrl());
        // Given a film id, getAllTask returns both stored episodes of f06.
        assertEquals(2, mDb.getAllTask("f06").size());
    }

    @Test
    public void progressIsKeptForPausedTasksAndThePathOnlyOnceCompleted() {
        add("f06s1e1", DownloadState.DOWNlOADING);
        // The reads below show 1500 as the current size, 500 as the first part's current size and
        // 1000 as the fourth part's total. LibraryFragmentTest's size label shows the first
        // argument as the total.
        mDb.updateStateAndInfo(4000, 1500, 500, 400, 300, 300, 1000, 1000, 1000, 1000, "f06", "f06s1e1", "/downs/f06s1e1.mp4",
                DownloadState.DOWNlOADING);
        DownloadTask task = mDb.getTask("f06s1e1");
        assertEquals(1500, task.getCurrentSize());
        assertEquals(0, task.getCurrentPartSize1()); // the parts are only read back to resume a paused or failed task
        // The path passed in is not stored while the state is DOWNlOADING, so it reads back empty.
        assertEquals("", task.getPath());

        // The same figures again, now with PAUSED; this time the part sizes come back.
        mDb.updateStateAndInfo(4000, 1500, 500, 400, 300, 300, 1000, 1000, 1000, 1000, "f06", "f06s1e1", "/downs/f06s1e1.mp4",
                DownloadState.PAUSED);
        task = mDb.getTask("f06s1e1");
        assertEquals(500, task.getCurrentPartSize1());
        assertEquals(1000, task.getTotalPartSize4());
        // With the only task paused, nothing counts as downloading.
        assertFalse(mDb.isDownloading());
        assertFalse(mDb.taskDownloadCompleted("f06s1e1"));
        // Still empty: a paused task has no completed path.
        assertEquals("", mDb.getPathDownloadComplete("f06s1e1"));

        // updateStateDownload sets the state and path together; after this, the path shows through
        // getTask as well.
        mDb.updateStateDownload("f06", "f06s1e1", "/downs/f06s1e1.mp4", DownloadState.COMPLETED);
        assertTrue(mDb.taskDownloadCompleted("f06s1e1"));
        assertEquals("/downs/f06s1e1.mp4", mDb.getPathDownloadComplete("f06s1e1"));
        assertEquals("/downs/f06s1e1.mp4", mDb.getTask("f06s1e1").getPath());

        mDb.addTaskTotalSize(3000000000L, "f06s1e1"); // a film over 2 GB keeps its size
        // 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so this fails if the size
        // passes through an int anywhere between write and read.
        assertEquals(3000000000L, mDb.getTask("f06s1e1").getTotalSize());
    }

    @Test
    public void theNextTaskIsAFailedOneElseTheFirstUnfinished() {
        add("f06s1e1", DownloadState.COMPLETED);
        add("f06s1e2", DownloadState.PAUSED);
        add("f06s1e3", DownloadState.NEW);
        // The COMPLETED task is left out, which leaves the PAUSED and NEW ones.
        List<DownloadTask> unfinished = mDb.getTasksUnCompleted();
        assertEquals(2, unfinished.size());
        // The PAUSED task is listed before the NEW one.
        assertEquals("f06s1e2", unfinished.get(0).getEpisodeId());
        // With no task in the ERROR state, the error list is empty rather than null.
        assertTrue(mDb.getTaskDownloadError().isEmpty());

        // changeTaskState finds the task by episode id alone.
        mDb.changeTaskState(DownloadState.ERROR, "f06s1e3");
        assertEquals("f06s1e3", mDb.getTaskDownloadError().get(0).getEpisodeId());

        mDb.deleteDownloadTaskCancel("f06", "f06s1e2");
        mDb.deleteTask("f06s1e3");
        // Removing the paused and failed tasks leaves only the completed one, which is not
        // unfinished but still counts in getAllTask.
        assertTrue(mDb.getTasksUnCompleted().isEmpty());
        assertEquals(1, mDb.getAllTask().size());
    }
}
