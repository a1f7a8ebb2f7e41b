package com.norrovan.chanpay.qianketong.ui.view.mzbanner.holder;

/** Makes the view holder of a banner page (MZBannerView.setPages). */
public interface HolderCreator<VH extends ViewHolder<?>> {
    VH createViewHolder();
}
