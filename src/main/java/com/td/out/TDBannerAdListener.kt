/*
 * Banner listener combining load results with the base ad event callbacks.
 */
package com.td.out

import com.td.core.base.ad.BaseAdEventListener

interface TDBannerAdListener : TDBannerLoadListener, BaseAdEventListener
