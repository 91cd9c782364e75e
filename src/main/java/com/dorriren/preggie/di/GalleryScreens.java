package com.dorriren.preggie.di;

/** The screen injectors of the photo gallery and picking photos from the device. */
interface GalleryScreens extends FragmentGraph {
}
