package com.tormevex.etool.listen;

/**
 * The list of downloaded audio as a step on the way to the player: opening an article from it
 * closes it (see ListenerPowerBrowser._open).
 */
public class DownloadListenActivity extends ListenDownloadListActivity {
}
