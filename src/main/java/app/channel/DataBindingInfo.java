/*
 * Empty class that only carries the data binding build-info annotation.
 */
package app.channel;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {

}
