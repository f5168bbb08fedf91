package com.esri.mo2.ui.toc;
