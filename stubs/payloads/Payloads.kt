// Stand-in for the metrics library's measurement payloads.
package payloads

interface Payload
