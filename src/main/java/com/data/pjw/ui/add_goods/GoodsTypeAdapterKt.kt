package com.data.pjw.ui.add_goods

/**
 * Sent with expandOrCollapse so only the header arrow is rebound and animated.
 */
const val EXPAND_COLLAPSE_PAYLOAD = 110
