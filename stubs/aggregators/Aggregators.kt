// Stand-in for the metrics library's aggregations.
package aggregators

interface AggregatorFactory
