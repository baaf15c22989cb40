/*
 * Names three file kinds, each paired with its dot-prefixed suffix.
 */
package app.network

enum class FileExtension(val extension: String) {
    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz")
}
