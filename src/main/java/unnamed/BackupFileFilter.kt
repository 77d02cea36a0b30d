/*
 * Accepts only regular files whose names split on '-' into "data", the package name, and a code
 * that BookCodes.find knows. The split works like Java's String.split with limit 0 and drops
 * trailing empty parts. So a name ending in '-' can still count as three parts, while a fourth
 * non-empty part makes the file fail.
 */
package unnamed

import java.io.File
import java.io.FileFilter

class BackupFileFilter constructor(val packageName: String) : FileFilter {
    override fun accept(file: File): Boolean {
        // Directories are always rejected.
        return if (file.isFile) {
            val text = file.name
            // Split on '-' and drop the trailing empty parts
            val list = (Regex("-").split(text, 0).let {
                if (it.isNotEmpty()) {
                    val iterator = it.listIterator(it.size)
                    while (iterator.hasPrevious()) {
                        val part = iterator.previous()
                        if (part.length != 0) {
                            // After previous(), nextIndex is the index of the last non-empty part,
                            // so adding 1 keeps that part and drops everything after it.
                            return@let it.take(iterator.nextIndex() + 1)
                        }
                    }
                    emptyList<String>()
                } else {
                    emptyList<String>()
                }
            }).toTypedArray()
            // A match needs exactly three parts: "data", this package name, and a code that
            // BookCodes.find recognises.
            return list.size == 3 &&
                    "data" == list[0] &&
                    packageName == list[1] &&
                    BookCodes.find(list[2]) != null
        } else {
            false
        }
    }
}
