/*
 * The dialog type adds no behaviour of its own. Its Builder presets the title and makes
 * createDialog return this subclass.
 */
package unnamed

import org.syretra.app.ugb.statenvertaling.R

/**
 * The question asked when Dropbox sync is turned on: remove or keep the notes and bookmarks on
 * this device. A MessageDialog under the sync title; the choice goes to the click listener.
 */
class RemoveLocalFilesDialog : MessageDialog() {

    class Builder : MessageDialog.Builder() {
        init {
            // The title is stored as a resource id, under the title key with "ResId" appended,
            // rather than as text.
            arguments.putInt(MessageDialog.ARG_TITLE + "ResId", R.string.pref_synchronization_title)
        }

        override fun createDialog(): RemoveLocalFilesDialog {
            return RemoveLocalFilesDialog()
        }
    }
}
