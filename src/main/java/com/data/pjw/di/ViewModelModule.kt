/*
 * Registers a Koin factory for each screen's view model, so screens obtain them from the container
 * instead of constructing them. Each block runs only when a screen first asks for that view model,
 * and its get() calls pull the constructor argument from other loaded Koin modules. This module
 * must be passed to startKoin with those modules before any screen requests a view model.
 */
package com.data.pjw.di

import com.data.pjw.ui.add_goods.AddGoodsViewModel
import com.data.pjw.ui.edit_user.EditUserViewModel
import com.data.pjw.ui.goods_detail.GoodsDetailViewModel
import com.data.pjw.ui.goods_list.GoodsListViewModel
import com.data.pjw.ui.login.PhoneLoginViewModel
import com.data.pjw.ui.main.MainViewModel
import com.data.pjw.ui.main.brand.BrandViewModel
import com.data.pjw.ui.main.cart.CartViewModel
import com.data.pjw.ui.main.home.HomeViewModel
import com.data.pjw.ui.main.home.child.HomeChildViewModel
import com.data.pjw.ui.main.home.recommend.HomeRecommendViewModel
import com.data.pjw.ui.main.home.recommend.child.RecommendChildViewModel
import com.data.pjw.ui.main.mine.MineViewModel
import com.data.pjw.ui.main.sort.SortViewModel
import com.data.pjw.ui.mine_about.MineAboutViewModel
import com.data.pjw.ui.mine_address.MineAddressViewModel
import com.data.pjw.ui.mine_order.MineOrderViewModel
import com.data.pjw.ui.mine_setting.MineSettingViewModel
import com.data.pjw.ui.new_address.NewAddressViewModel
import com.data.pjw.ui.pay.PayViewModel
import com.data.pjw.ui.search.SearchViewModel
import com.data.pjw.ui.search.history.SearchHistoryViewModel
import com.data.pjw.ui.search.result.SearchResultViewModel
import com.data.pjw.ui.sort_list.SortListViewModel
import com.data.pjw.ui.splash.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // The viewModel DSL creates through Android's ViewModelProvider, so a screen gets the same
    // instance back across configuration changes until its owner is cleared.
    viewModel {
        SplashViewModel()
    }
    viewModel {
        // get() infers the wanted type from the constructor parameter; if no loaded module defines
        // it, Koin throws when this view model is first requested, not at startup.
        HomeViewModel(get())
    }
    viewModel {
        MineViewModel(get())
    }
    viewModel {
        BrandViewModel(get())
    }
    viewModel {
        SortViewModel(get())
    }
    viewModel {
        CartViewModel(get())
    }
    viewModel {
        HomeRecommendViewModel(get())
    }
    viewModel {
        RecommendChildViewModel(get())
    }
    viewModel {
        PhoneLoginViewModel(get())
    }
    viewModel {
        MineOrderViewModel(get())
    }
    viewModel {
        MineAboutViewModel()
    }
    viewModel {
        MineAddressViewModel(get())
    }
    viewModel {
        MineSettingViewModel()
    }
    viewModel {
        PayViewModel(get())
    }
    viewModel {
        NewAddressViewModel(get())
    }
    viewModel {
        GoodsDetailViewModel(get())
    }
    viewModel {
        SearchViewModel()
    }
    viewModel {
        SearchHistoryViewModel(get())
    }
    viewModel {
        SearchResultViewModel(get())
    }
    viewModel {
        SortListViewModel(get())
    }
    viewModel {
        HomeChildViewModel(get())
    }
    viewModel {
        EditUserViewModel(get())
    }
    viewModel {
        MainViewModel(get())
    }
    viewModel {
        AddGoodsViewModel(get())
    }
    viewModel {
        // A new view model needs its own block here before any screen can inject it.
        GoodsListViewModel(get())
    }
}
