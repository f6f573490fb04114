// Stand-in for bStats' SimplePie chart.
package org.bstats.charts

class SimplePie(val chartId: String, val callable: () -> String)
