/*
 * Keeps the list of scanned items for a scanning screen, keyed by scanned code, and turns barcode
 * lookups (UPC, LPN, Keepa, ODC, SKN) from the model into LotItemsItem entries, while driving the
 * view's loading state, toasts, sounds and running count and total. Each scan method shows
 * loading, calls the model with a Result callback and hides loading in that callback. The callback
 * then either builds an item and passes it through addItemWithShortTitle, addItem and
 * updateCountPlusTotal, or plays the error sound and shows a message. An LPN with an ASIN chains
 * into the four-argument scanKeepa, which falls back to the LPN data when Keepa gives nothing
 * usable, and an ODC record with a UPC chains into getImages. The map is the only shared state,
 * and because addItem replaces an entry with the same code, a repeat scan raises the quantity only
 * through isSameItem.
 */
package com.belvilor.equipbid.scan;

import android.util.Log;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.models.AllImages;
import com.belvilor.equipbid.models.Keepa;
import com.belvilor.equipbid.models.LPN;
import com.belvilor.equipbid.models.LotItemsItem;
import com.belvilor.equipbid.models.LpnResponse;
import com.belvilor.equipbid.models.OdcResponse;
import com.belvilor.equipbid.models.SknResponse;
import com.belvilor.equipbid.models.UPCResponse;
import com.belvilor.equipbid.models.UPCdata;
import com.belvilor.equipbid.retrofit.ApiClient;
import com.belvilor.equipbid.retrofit.Result;
import com.belvilor.equipbid.utils.AppClass;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class ScanningPresenterImpl implements ScanningPresenter {

    /**
     * Scanned items keyed by their scanned code; putting an item with a code already present
     * replaces the old entry and its quantity. HashMap gives no iteration order, so the list order
     * the view gets from getScannedList is not the scan order.
     */
    private final HashMap<String, LotItemsItem> data = new HashMap<>();
    private final ScanningView scanningView;
    private final ScanningModel scanningModel;
    /**
     * Largest number of characters kept in a title or description by addItemWithShortTitle.
     */
    private final int LENGTH_THRESHOLD = 150;
    /**
     * Chooses what a UPC scan does: true adds the item to the map, false hands the UPC data
     * straight back to the view and leaves the map untouched.
     */
    private final Boolean isMultiple;


    public ScanningPresenterImpl(ScanningView scanningView, ScanningModel scanningModel, Boolean isMultiple) {
        this.scanningView = scanningView;
        this.scanningModel = scanningModel;
        this.isMultiple = isMultiple;
        // The item count is only shown in multiple mode.
        scanningView.setShowTvCount(isMultiple);
    }

    @Override
    public Boolean isMultiple() {
        return isMultiple;
    }

    /**
     * The silent flag skips the toast, sound and last-item preview so that setData can reload a
     * whole list without feedback for each item. Totals are recomputed after every put, so a
     * reload of n items recomputes them n times.
     */
    private void addItem(LotItemsItem item, Boolean silent) {
        if (!silent) {
            scanningView.showToast(R.string.item_scanned_successfully);
            scanningView.playRingtone(R.raw.correct_scan);
            scanningView.showLastItem(item);
        }
        // Same code replaces the earlier entry rather than adding to its quantity.
        data.put(item.getScannedCode(), item);
        updateCountPlusTotal();
    }

    /**
     * The total is the sum of price times quantity over items with a non-empty price, and the
     * count is the sum of quantities over all items, priced or not. Example: price "10.5" with
     * quantity 2 plus a priceless item with quantity 1 gives total 21.0 and count 3. Each
     * non-empty price must parse as a plain number, or Double.parseDouble throws.
     */
    @Override
    public void updateCountPlusTotal() {
        double jsonTotal = 0;
        int jsonCount = 0;
        for (LotItemsItem lotItemsItem : data.values()) {
            if (lotItemsItem.getPrice() != null && !lotItemsItem.getPrice().equalsIgnoreCase("")) {
                jsonTotal += Double.parseDouble(lotItemsItem.getPrice()) * lotItemsItem.getQuantity();
            }
            jsonCount += lotItemsItem.getQuantity();
        }
        // The pattern rounds to at most two decimals, and the minimum of two fraction digits pads
        // whole values, so 21.0 shows as "21.00" and 3.14159 as "3.14".
        DecimalFormat df = new DecimalFormat("##.##");
        df.setMinimumFractionDigits(2);
        scanningView.setTotal(df.format(jsonTotal));
        scanningView.setCount(String.valueOf(jsonCount));
    }

    @Override
    public Boolean hasItem(String itemID) {
        // Matches on the exact scanned code used as the map key.
        return data.containsKey(itemID);
    }

    /**
     * Replaces the whole map with the given list. Items still go through truncation, and their own
     * quantities are kept.
     */
    @Override
    public void setData(List<LotItemsItem> lotItemList) {
        data.clear();
        // An empty list makes no addItem call, so the totals must be refreshed here to show zero
        // after the clear.
        if (lotItemList.size() == 0) {
            updateCountPlusTotal();
        } else {
            for (LotItemsItem l : lotItemList) {
                addItemWithShortTitle(l, true);
            }
        }
    }

    @Override
    public Collection<LotItemsItem> getScannedList() {
        // Returns the map's live values view rather than a copy, so later scans and setData calls
        // change what a holder of this collection sees.
        return data.values();
    }

    /**
     * Fails if any item lacks a title, a description or a price. An empty map passes. The view
     * receives the outcome and its return value is what this method returns.
     */
    @Override
    public Boolean checkValidation() {
        boolean result = true;
        for (LotItemsItem lotItemsItem : data.values()) {
            if (lotItemsItem.getTitle() == null || lotItemsItem.getTitle().isEmpty() || lotItemsItem.getDescription() == null || lotItemsItem.getDescription().isEmpty() || lotItemsItem.getPrice() == null || lotItemsItem.getPrice().equalsIgnoreCase("")) {
                result = false;
            }
        }
        return scanningView.setValidation(result);
    }

    /**
     * True means the code was already present and the scan was absorbed here by adding one to the
     * existing entry's quantity. False means nothing changed, and the caller still has to look the
     * code up.
     */
    @Override
    public Boolean isSameItem(String itemID) {
        boolean hasItem = hasItem(itemID);
        if (hasItem) {
            LotItemsItem lotItemsItem = data.get(itemID);
            // HashMap allows a key to map to null, so containsKey can be true while get returns
            // null. In that case only the toast and total refresh run.
            if (lotItemsItem != null) {
                lotItemsItem.setQuantity(lotItemsItem.getQuantity() + 1);
                scanningView.playRingtone(R.raw.correct_scan);
                scanningView.showLastItem(lotItemsItem);
            }
            scanningView.showToast(R.string.item_scanned_successfully);
            updateCountPlusTotal();
        }
        return hasItem;
    }

    @Override
    public void onBackPressed() {
        // With nothing scanned the screen closes at once. Otherwise the view asks first, since
        // leaving would drop the scanned items.
        if (data.size() == 0) {
            scanningView.onBackPressedFromPresenter();
        } else {
            scanningView.showExitDialog();
        }
    }

    /**
     * In multiple mode a found UPC becomes a list item. Otherwise it is sent back to the view with
     * its computed price.
     */
    @Override
    public void scanUpc(String upc) {
        scanningView.showLoading(true);
        scanningModel.scanUpc(upc, new Result<UPCResponse>() {
            @Override
            public void onSuccess(Response<UPCResponse> response) {
                scanningView.showLoading(false);
                // A 400 is handled before the body is read, because Retrofit gives no body for an
                // error response.
                if (response.code() == 400) {
                    playError();
                    scanningView.showToast("Not a valid UPC code.");
                } else {
                    UPCResponse upcResponse = response.body();
                    if (response.isSuccessful()) {
                        // The service's own status code is compared case-insensitively. Any other
                        // value is shown to the user as the service's message.
                        if (upcResponse.getCode().equalsIgnoreCase("OK")) {
                            // One UUID is shared by the item and its image so they can be matched
                            // later.
                            String upcLocalUUID = UUID.randomUUID().toString();
                            if (upcResponse.getTotal() > 0) {
                                ArrayList<AllImages> allImages = new ArrayList<>();
                                // Walks the first item's image list, removing any entry whose text
                                // contains "webp" in place, and keeps only the first remaining
                                // image. Example: ["a.webp", "b.jpg", "c.jpg"] removes a.webp,
                                // steps back to index 0, keeps b.jpg with image number "0" and
                                // skips c.jpg. Image numbers are indexes after removals.
                                for (int i = 0; i < upcResponse.getItems().get(0).getImages().size(); i++) {
                                    if (upcResponse.getItems().get(0).getImages().get(i).contains("webp")) {
                                        upcResponse.getItems().get(0).getImages().remove(i);
                                        // re-check the element that shifted into this index
                                        i--;
                                    } else {
                                        if (allImages.size() < 1) {
                                            AllImages allImages1 = new AllImages();
                                            allImages1.setLocalUUID(upcLocalUUID);
                                            allImages1.setImage(upcResponse.getItems().get(0).getImages().get(i));
                                            allImages1.setImageNumber(String.valueOf(i));
                                            allImages1.setType("upc");
                                            allImages.add(allImages1);
                                        }
                                    }
                                }
                                // Despite its name this holds a price: the highest offer price
                                // from AppClass.getHighestUpcPrice, or 0 when there are no items
                                // or offers.
                                double upcTitle;
                                if (upcResponse.getItems() != null && upcResponse.getItems().size() > 0 && upcResponse.getItems().get(0).getOffers() != null) {
                                    upcTitle = AppClass.getHighestUpcPrice(upcResponse.getItems().get(0).getOffers());
                                } else {
                                    upcTitle = 0;
                                }
                                if (isMultiple) {
                                    LotItemsItem lotItemsItem = new LotItemsItem();
                                    // The price is stored as the double's text, so 0 becomes
                                    // "0.0". That still counts as non-empty for validation and
                                    // totals.
                                    lotItemsItem.setPrice(String.valueOf(upcTitle));
                                    lotItemsItem.setTitle(upcResponse.getItems().get(0).getTitle());
                                    // The title doubles as the description, so both are cut to the
                                    // same 150 characters later.
                                    lotItemsItem.setDescription(upcResponse.getItems().get(0).getTitle());
                                    lotItemsItem.setAllImages(allImages);
                                    lotItemsItem.setScannedCode(upc);
                                    lotItemsItem.setLocalUUID(upcLocalUUID);
                                    addItemWithShortTitle(lotItemsItem, false);
                                } else {
                                    // The UPC data is sent as it is, with the computed price
                                    // attached, and is not truncated.
                                    UPCdata allImagesUPC = upcResponse.getItems().get(0);
                                    allImagesUPC.setLocalPrice(String.valueOf(upcTitle));
                                    scanningView.sendResult(allImagesUPC);
                                }
                            } else {
                                playError();
                                scanningView.showToast("No data found");
                            }
                        } else {
                            playError();
                            scanningView.showToast(upcResponse.getMessage());
                        }
                    } else {
                        // A non-400 error response also closes the screen, unlike the other scan
                        // methods.
                        playError();
                        scanningView.showToast("Oops! Something unexpected happen");
                        scanningView.finishView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failure: there is no response, so only a generic message
                // is shown.
                playError();
                scanningView.showLoading(false);
                scanningView.showToast("Server not responding");
            }
        });
    }

    /**
     * Cuts the title and description to LENGTH_THRESHOLD characters, for example a 200-character
     * title keeps its first 150, and mutates the item it is given. The scan paths append "-
     * Retail:" before calling this, so a title near 150 characters can lose part or all of that
     * suffix.
     */
    private void addItemWithShortTitle(LotItemsItem lotItemsItem, boolean silent) {
        if (lotItemsItem.getTitle() != null && lotItemsItem.getTitle().length() > LENGTH_THRESHOLD) {
            lotItemsItem.setTitle(lotItemsItem.getTitle().substring(0, LENGTH_THRESHOLD));
        }
        if (lotItemsItem.getDescription() != null && lotItemsItem.getDescription().length() > LENGTH_THRESHOLD) {
            lotItemsItem.setDescription(lotItemsItem.getDescription().substring(0, LENGTH_THRESHOLD));
        }
        addItem(lotItemsItem, silent);
    }


    @Override
    public void scanLpn(String LpnCode) {
        scanningView.showLoading(true);
        scanningModel.scanLpn(LpnCode, new Result<LpnResponse>() {
            @Override
            public void onSuccess(Response<LpnResponse> response) {
                scanningView.showLoading(false);
                if (response.isSuccessful()) {
                    LpnResponse lpnResponse = response.body();
                    if (lpnResponse != null) {
                        if (lpnResponse.getStatus().equalsIgnoreCase("success")) {
                            if (lpnResponse.getData().getAsin() != null) {
                                // Adds nothing here. The four-argument scanKeepa either adds the
                                // Keepa item or falls back to this LPN data.
                                scanKeepa(1, lpnResponse.getData().getAsin(), LpnCode, lpnResponse.getData());
                            } else {
                                String lpnLocalUUID = UUID.randomUUID().toString();
                                LotItemsItem lotItemsItem = new LotItemsItem();
                                lotItemsItem.setLocalUUID(lpnLocalUUID);
                                lotItemsItem.setTitle(lpnResponse.getData().getItem_desc());
                                lotItemsItem.setDescription(lpnResponse.getData().getItem_desc());
                                // Customer cost is preferred, and unit cost is used only when
                                // customer cost is null.
                                if (lpnResponse.getData().getCustomer_cost() == null) {
                                    lotItemsItem.setPrice(lpnResponse.getData().getUnit_cost());
                                } else {
                                    lotItemsItem.setPrice(lpnResponse.getData().getCustomer_cost());
                                }
                                lotItemsItem.setScannedCode(LpnCode);

                                if (lotItemsItem.getPrice() != null && !lotItemsItem.getPrice().isEmpty()) {
                                    DecimalFormat format = new DecimalFormat("##.##");
                                    // "$" is removed only for this check. Example: "$120.50"
                                    // parses to 120.5, which is above 75, so the title gets "-
                                    // Retail:120.5".
                                    double customerCost = Double.parseDouble(lotItemsItem.getPrice().replace("$", ""));
                                    if (customerCost > 75) {
                                        lotItemsItem.setTitle(lotItemsItem.getTitle() + "- Retail:" + format.format(customerCost));

                                    }
                                }

                                addItemWithShortTitle(lotItemsItem, false);
                            }
                        } else {
                            playError();
                            // This exact server message means the session token is no longer
                            // accepted, so the user is sent to log in instead of seeing the raw
                            // text.
                            if (lpnResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                scanningView.showToast("Session expired. Please login to proceed");
                                scanningView.navigateToLogin();
                            } else {
                                scanningView.showToast(lpnResponse.getMessage());
                            }
                        }
                    } else {
                        playError();
                        scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                    }
                } else {
                    playError();
                    scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                playError();
                scanningView.showLoading(false);
                scanningView.showToast("Server not responding");
            }
        });
    }

    @Override
    public void scanKeepa(int domainType, String code, String LpnCode) {
        scanningView.showLoading(true);
        scanningModel.scanKeepa(domainType, code, new Result<Keepa>() {
            @Override
            public void onSuccess(Response<Keepa> response) {
                scanningView.showLoading(false);
                Keepa keepa = response.body();
                // Reads the body only after a 200. Any exception in building the item, such as an
                // empty product list or an unparsable MSRP, is recorded in Crashlytics and ends
                // with just the error sound.
                if (response.code() == 200) {
                    try {
                        if (keepa.getProducts() != null) {
                            // A null first product ends the callback with no item and no message.
                            if (keepa.getProducts().get(0) != null) {
                                String keepaLocalUUID = UUID.randomUUID().toString();
                                LotItemsItem lotItemsItem = new LotItemsItem();
                                lotItemsItem.setLocalUUID(keepaLocalUUID);
                                lotItemsItem.setTitle(keepa.getProducts().get(0).getTitle());
                                lotItemsItem.setDescription(keepa.getProducts().get(0).getTitle());
                                if (keepa.getProducts().get(0).getImagesCSV() != null) {
                                    // Keeps at most the first two names from the comma-separated
                                    // image list, each prefixed with the Keepa image base URL.
                                    // Example: "a.jpg,b.jpg,c.jpg" gives two images numbered "0"
                                    // and "1".
                                    ArrayList<String> images = new ArrayList<>(Arrays.asList(keepa.getProducts().get(0).getImagesCSV().split(",")));
                                    List<AllImages> allImages = new ArrayList<>();
                                    int imageSize = images.size();
                                    if (images.size() > 2) {
                                        imageSize = 2;
                                    }
                                    for (int i = 0; i < imageSize; i++) {
                                        AllImages keepaImage = new AllImages(ApiClient.getKeepaImageUrl() + images.get(i), "upc", String.valueOf(i));
                                        keepaImage.setLocalUUID(keepaLocalUUID);
                                        allImages.add(keepaImage);
                                    }
                                    lotItemsItem.setAllImages(allImages);
                                }
                                if (!LpnCode.isEmpty()) {
                                    lotItemsItem.setScannedCode(LpnCode);
                                } else {
                                    lotItemsItem.setScannedCode(code);
                                }
                                lotItemsItem.setPrice(keepa.getProducts().get(0).getMsrp());

                                if (lotItemsItem.getPrice() != null && !lotItemsItem.getPrice().isEmpty()) {
                                    double customerCost = Double.parseDouble(lotItemsItem.getPrice().replace("$", ""));
                                    if (customerCost > 75) {
                                        // The raw double is appended without DecimalFormat, so an
                                        // MSRP of "80" shows as "80.0".
                                        lotItemsItem.setTitle(lotItemsItem.getTitle() + "- Retail:" + customerCost);

                                    }
                                }


                                addItemWithShortTitle(lotItemsItem, false);
                            }
                        } else {
                            playError();
                            scanningView.showToast("No Data Found");
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        playError();
                    }
                } else if (response.code() == 400) {
                    playError();
                    scanningView.showToast("Not a valid code.");
                } else {
                    playError();
                    scanningView.showToast(R.string.txt_keepa_error);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                playError();
                scanningView.showLoading(false);
                // The throwable's own text is appended to the message here.
                scanningView.showToast("Server not responding" + t);
            }
        });
    }

    @Override
    public void scanKeepa(int domainType, String code, String LpnCode, LPN lpn) {
        scanningView.showLoading(true);
        scanningModel.scanKeepa(domainType, code, new Result<Keepa>() {
            @Override
            public void onSuccess(Response<Keepa> response) {
                scanningView.showLoading(false);
                Keepa keepa = response.body();
                if (response.code() == 200) {
                    try {
                        if (keepa.getProducts() != null) {
                            if (keepa.getProducts().get(0) != null) {
                                String keepaLocalUUID = UUID.randomUUID().toString();
                                LotItemsItem lotItemsItem = new LotItemsItem();
                                lotItemsItem.setLocalUUID(keepaLocalUUID);
                                lotItemsItem.setTitle(keepa.getProducts().get(0).getTitle());
                                lotItemsItem.setDescription(keepa.getProducts().get(0).getTitle());
                                if (keepa.getProducts().get(0).getImagesCSV() != null) {
                                    ArrayList<String> images = new ArrayList<>(Arrays.asList(keepa.getProducts().get(0).getImagesCSV().split(",")));
                                    List<AllImages> allImages = new ArrayList<>();
                                    int imageSize = images.size();
                                    // When an LPN code is present only one image is kept,
                                    // otherwise up to two. Unlike the three-argument form, these
                                    // images get no local UUID.
                                    if (!LpnCode.isEmpty() && images.size() > 1) {
                                        imageSize = 1;
                                    } else if (images.size() > 2) {
                                        imageSize = 2;
                                    }
                                    for (int i = 0; i < imageSize; i++) {
                                        AllImages keepaImage = new AllImages(ApiClient.getKeepaImageUrl() + images.get(i), "upc", String.valueOf(i));
                                        allImages.add(keepaImage);
                                    }
                                    lotItemsItem.setAllImages(allImages);
                                }
                                if (!LpnCode.isEmpty()) {
                                    lotItemsItem.setScannedCode(LpnCode);
                                } else {
                                    lotItemsItem.setScannedCode(code);
                                }
                                // The price comes from AppClass.getKeepaPrice, given both the
                                // Keepa products and the LPN record.
                                lotItemsItem.setPrice(AppClass.getKeepaPrice(keepa.getProducts(), lpn));

                                if (lotItemsItem.getPrice() != null && !lotItemsItem.getPrice().isEmpty()) {
                                    // Rounds the appended retail value to two decimals, so 120.456
                                    // shows as "120.46".
                                    DecimalFormat format = new DecimalFormat("##.##");
                                    double customerCost = Double.parseDouble(lotItemsItem.getPrice().replace("$", ""));
                                    if (customerCost > 75) {
                                        lotItemsItem.setTitle(lotItemsItem.getTitle() + "- Retail:" + format.format(customerCost));

                                    }
                                }


                                addItemWithShortTitle(lotItemsItem, false);
                            } else {
                                addLpnOnNoKeepa(LpnCode, lpn);
                            }
                        } else {
                            // The fallback plays the success feedback before the error sound and
                            // the "No Data Found" toast, so the user gets both.
                            addLpnOnNoKeepa(LpnCode, lpn);
                            playError();
                            scanningView.showToast("No Data Found");
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        // Covers failures anywhere in building the Keepa item, including an empty
                        // product list, by adding the LPN item instead.
                        addLpnOnNoKeepa(LpnCode, lpn);
                        playError();
                    }
                } else if (response.code() == 400) {
                    addLpnOnNoKeepa(LpnCode, lpn);
                    playError();
                    scanningView.showToast("Not a valid code.");
                } else {
                    addLpnOnNoKeepa(LpnCode, lpn);
                    playError();
                    scanningView.showToast(R.string.txt_keepa_error);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                playError();
                scanningView.showLoading(false);
                scanningView.showToast("Server not responding" + t);
            }
        });
    }

    /**
     * Builds the list item from the LPN record alone, preferring customer cost over unit cost, and
     * appends "- Retail:" with the raw double when the price minus "$" is above 75.
     */
    private void addLpnOnNoKeepa(String LpnCode, LPN lpn) {
        String lpnLocalUUID = UUID.randomUUID().toString();
        LotItemsItem LPNlotItemsItem = new LotItemsItem();
        LPNlotItemsItem.setLocalUUID(lpnLocalUUID);
        LPNlotItemsItem.setTitle(lpn.getItem_desc());
        LPNlotItemsItem.setDescription(lpn.getItem_desc());
        // With an empty LpnCode the scanned code stays unset, so the item is stored under whatever
        // getScannedCode returns by default.
        if (!LpnCode.isEmpty()) {
            LPNlotItemsItem.setScannedCode(LpnCode);
        }
        if (lpn.getCustomer_cost() == null) {
            LPNlotItemsItem.setPrice(lpn.getUnit_cost());
        } else {
            LPNlotItemsItem.setPrice(lpn.getCustomer_cost());
        }

        if (LPNlotItemsItem.getPrice() != null && !LPNlotItemsItem.getPrice().isEmpty()) {
            double customerCost = Double.parseDouble(LPNlotItemsItem.getPrice().replace("$", ""));
            if (customerCost > 75) {
                LPNlotItemsItem.setTitle(LPNlotItemsItem.getTitle() + "- Retail:" + customerCost);

            }
        }
        addItemWithShortTitle(LPNlotItemsItem, false);
    }

    @Override
    public void scanOdc(String odcCode) {
        scanningView.showLoading(true);
        scanningModel.scanOdc(odcCode, new Result<OdcResponse>() {
            @Override
            public void onSuccess(Response<OdcResponse> response) {
                scanningView.showLoading(false);
                if (response.isSuccessful()) {
                    OdcResponse odcResponse = response.body();
                    if (odcResponse != null) {
                        if (odcResponse.getStatus().equalsIgnoreCase("success")) {
                            if (AppClass.isStringNull(odcResponse.getData().getUpc())) {
                                String localUUID = UUID.randomUUID().toString();
                                LotItemsItem lotItemsItem = new LotItemsItem();
                                lotItemsItem.setLocalUUID(localUUID);
                                OdcResponse.Data data = odcResponse.getData();
                                float price = 0;
                                try {
                                    // substring(1) drops the first character of the selling price,
                                    // which is taken to be a currency sign: "$89.99" gives 89.99.
                                    // On a parse failure the price stays 0, so no retail suffix is
                                    // added, but the item is still added after the error sound.
                                    price = Float.parseFloat(data.getSelling_price().substring(1));
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    playError();
                                }
                                if (price > 75) {
                                    // Here the suffix repeats the selling price text as it came,
                                    // sign included, for example "Drill- Retail:$89.99".
                                    lotItemsItem.setTitle(data.getTitle() + "- Retail:" + data.getSelling_price());
                                    lotItemsItem.setDescription(data.getDescription() + "- Retail:" + data.getSelling_price());
                                } else {
                                    lotItemsItem.setTitle(data.getTitle());
                                    // At or below the threshold the description is the title, not
                                    // the ODC description.
                                    lotItemsItem.setDescription(data.getTitle());
                                }
                                // "$" is removed from the stored price so that
                                // updateCountPlusTotal can parse it.
                                lotItemsItem.setPrice(data.getSelling_price().replace("$", ""));
                                // The ODC quantity must be an integer string, or Integer.valueOf
                                // throws.
                                lotItemsItem.setQuantity(Integer.valueOf(data.getQuantity()));
                                lotItemsItem.setScannedCode(odcCode);
                                addItemWithShortTitle(lotItemsItem, false);
                            } else {
                                getImages(odcResponse.getData(), odcResponse.getData().getUpc(), odcCode);
                            }
                        } else {
                            playError();
                            if (odcResponse.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                // Unlike scanLpn, this path goes to login without a toast.
                                scanningView.navigateToLogin();
                            } else {
                                scanningView.showToast(odcResponse.getMessage());
                            }
                        }
                    } else {
                        playError();
                        scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                    }
                } else {
                    playError();
                    scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                playError();
                scanningView.showLoading(false);
                scanningView.showToast("Server not responding");
            }
        });
    }

    @Override
    public void getImages(OdcResponse.Data data, String body, String odcCode) {
        scanningView.showLoading(true);
        scanningModel.getImages(body, new Result<UPCResponse>() {
            @Override
            public void onSuccess(Response<UPCResponse> UpcResponse) {
                scanningView.showLoading(false);
                UPCResponse response = UpcResponse.body();
                // The 200 check comes before isSuccessful, so other 2xx codes fall through to the
                // final "unexpected" branch.
                if (UpcResponse.code() == 200) {
                    if (UpcResponse.isSuccessful()) {
                        // A null service code ends with the service message and no item.
                        if (response.getCode() != null) {
                            String localUUID = UUID.randomUUID().toString();
                            if (response.getCode().equalsIgnoreCase("OK")) {
                                // Three outcomes follow: UPC items found, which merges ODC and UPC
                                // data and adds one image; none found, which uses ODC data only;
                                // or a non-OK code, which uses ODC data only plus the service
                                // message.
                                if (response.getTotal() > 0) {
                                    LotItemsItem lotItemsItem = new LotItemsItem();
                                    lotItemsItem.setLocalUUID(localUUID);
                                    // With no ODC record the item carries only the image and the
                                    // scanned code: no title, description or price.
                                    if (data != null) {
                                        UPCdata allImages = response.getItems().get(0);
                                        float price = 0;
                                        try {
                                            price = Float.parseFloat(data.getSelling_price().substring(1));
                                        } catch (Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            playError();
                                        }
                                        if (price > 75) {
                                            // setData prefers the ODC title and falls back to the
                                            // UPC title.
                                            lotItemsItem.setTitle(setData(data.getTitle(), allImages.getTitle()) + "- Retail:" + data.getSelling_price());
                                            lotItemsItem.setDescription(setData(data.getDescription(), allImages.getDescription()) + "- Retail:" + data.getSelling_price());
                                        } else {
                                            lotItemsItem.setTitle(setData(data.getTitle(), allImages.getTitle()));
                                            lotItemsItem.setDescription(setData(data.getDescription(), allImages.getDescription()));
                                        }
                                        // Unlike the other two branches, this one leaves the
                                        // quantity as it is and does not copy it from the ODC
                                        // record.
                                        lotItemsItem.setPrice(data.getSelling_price().replace("$", ""));
                                    }
                                    ArrayList<AllImages> allImages = new ArrayList<>();
                                    List<String> uniqueImagesList = new ArrayList<>();

                                    // Same webp filtering as scanUpc. The uniqueImagesList size
                                    // check keeps only the first non-webp image.
                                    for (int i = 0; i < response.getItems().get(0).getImages().size(); i++) {
                                        if (response.getItems().get(0).getImages().get(i).contains("webp")) {
                                            response.getItems().get(0).getImages().remove(i);
                                            // re-check the element that shifted into this index
                                            i--;
                                        } else {
                                            if (uniqueImagesList.size() < 1) {
                                                uniqueImagesList.add(response.getItems().get(0).getImages().get(i));
                                                AllImages allImages1 = new AllImages();
                                                allImages1.setImage(response.getItems().get(0).getImages().get(i));
                                                allImages1.setImageNumber(String.valueOf(i));
                                                allImages1.setType("upc");
                                                allImages1.setLocalUUID(localUUID);
                                                allImages.add(allImages1);
                                            }
                                        }
                                    }
                                    lotItemsItem.setAllImages(allImages);
                                    lotItemsItem.setScannedCode(odcCode);
                                    addItemWithShortTitle(lotItemsItem, false);
                                } else {
                                    LotItemsItem lotItemsItem = new LotItemsItem();
                                    lotItemsItem.setLocalUUID(localUUID);
                                    // The ODC record is dereferenced here without a null check,
                                    // unlike the branch above.
                                    OdcResponse.Data data1 = data;
                                    float price = 0;
                                    try {
                                        price = Float.parseFloat(data1.getSelling_price().substring(1));
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        playError();
                                    }
                                    if (price > 75) {
                                        lotItemsItem.setTitle(data1.getTitle() + "- Retail:" + data1.getSelling_price());
                                        lotItemsItem.setDescription(data1.getDescription() + "- Retail:" + data1.getSelling_price());
                                    } else {
                                        lotItemsItem.setTitle(data1.getTitle());
                                        lotItemsItem.setDescription(data1.getTitle());
                                    }
                                    lotItemsItem.setPrice(data1.getSelling_price().replace("$", ""));
                                    lotItemsItem.setQuantity(Integer.valueOf(data1.getQuantity()));
                                    lotItemsItem.setScannedCode(odcCode);
                                    addItemWithShortTitle(lotItemsItem, false);
                                }
                            } else {
                                LotItemsItem lotItemsItem = new LotItemsItem();
                                lotItemsItem.setLocalUUID(localUUID);
                                OdcResponse.Data data1 = data;
                                float price = 0;
                                try {
                                    price = Float.parseFloat(data1.getSelling_price().substring(1));
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    playError();
                                }
                                if (price > 75) {
                                    lotItemsItem.setTitle(data1.getTitle() + "- Retail:" + data1.getSelling_price());
                                    lotItemsItem.setDescription(data1.getDescription() + "- Retail:" + data1.getSelling_price());
                                } else {
                                    lotItemsItem.setTitle(data1.getTitle());
                                    lotItemsItem.setDescription(data1.getTitle());
                                }
                                lotItemsItem.setPrice(data1.getSelling_price().replace("$", ""));
                                lotItemsItem.setQuantity(Integer.valueOf(data1.getQuantity()));
                                lotItemsItem.setScannedCode(odcCode);
                                addItemWithShortTitle(lotItemsItem, false);
                                // The item is still added, and the service message is shown after
                                // the success toast.
                                scanningView.showToast(response.getMessage() + "");
                            }
                        } else {
                            playError();
                            scanningView.showToast(response.getMessage() + "");
                        }
                    } else {
                        playError();
                        scanningView.showToast("Oops! Something unexpected happen");
                    }
                } else if (UpcResponse.code() == 400) {
                    playError();
                    scanningView.showToast("Not a valid UPC code.");
                } else {
                    playError();
                    scanningView.showToast("Oops! Something unexpected happen");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                playError();
                scanningView.showLoading(false);
                scanningView.showToast("Server not responding");
            }
        });
    }

    @Override
    public void scanSkn(String barCode) {
        scanningView.showLoading(true);
        scanningModel.scanSkn(barCode, new Result<SknResponse>() {
            @Override
            public void onSuccess(Response<SknResponse> response) {
                scanningView.showLoading(false);
                if (response.isSuccessful()) {
                    SknResponse sknLookup = response.body();
                    if (sknLookup != null) {
                        if (sknLookup.getStatus().equalsIgnoreCase("success")) {
                            if (sknLookup.getData() != null) {
                                try {
                                    String sknResponseUUID = UUID.randomUUID().toString();
                                    LotItemsItem skuResponseItems = new LotItemsItem();
                                    skuResponseItems.setLocalUUID(sknResponseUUID);
                                    if (sknLookup.getData().getTitle() != null && !sknLookup.getData().getTitle().isEmpty()) {
                                        skuResponseItems.setTitle(sknLookup.getData().getTitle());
                                    }
                                    if (sknLookup.getData().getDescription() != null && !sknLookup.getData().getDescription().isEmpty()) {
                                        skuResponseItems.setDescription(sknLookup.getData().getDescription());
                                    }
                                    ArrayList<AllImages> skuImages = new ArrayList<>();
                                    if (sknLookup.getData().getImageUrl() != null && !sknLookup.getData().getImageUrl().isEmpty()) {
                                        // A single image, numbered "1", linked to the item by the
                                        // same UUID.
                                        AllImages sknImage = new AllImages(sknLookup.getData().getImageUrl(), "upc", "1");
                                        sknImage.setLocalUUID(sknResponseUUID);
                                        skuImages.add(sknImage);
                                    }
                                    skuResponseItems.setAllImages(skuImages);
                                    skuResponseItems.setScannedCode(barCode);
                                    addItemWithShortTitle(skuResponseItems, false);
                                } catch (Exception e) {
                                    // Any exception while building the item is recorded in
                                    // Crashlytics and logged under the tag "sknData", with the
                                    // error sound and no toast.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    playError();
                                    Log.d("sknData", e.toString());
                                }
                            } else {
                                playError();
                                scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                            }
                        } else {
                            // Unlike the other error branches here, the session-expiry case plays
                            // no error sound.
                            if (sknLookup.getMessage().equalsIgnoreCase("Unauthenticated.")) {
                                scanningView.showToast("Session expired. Please login to proceed");
                                scanningView.navigateToLogin();
                            } else {
                                playError();
                                scanningView.showToast(sknLookup.getMessage());
                            }
                        }
                    } else {
                        playError();
                        scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                    }
                } else {
                    playError();
                    scanningView.showToast("Oops! something unexpected happen\nPlease try again later");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                playError();
                scanningView.showLoading(false);
                scanningView.showToast("Server not responding");
            }
        });
    }

    // Returns the first non-empty value, or an empty string.
    private String setData(String title, String upcImages) {
        // Overloads the public setData(List) but does not touch the map. Example: ("", "Drill")
        // returns "Drill", and (null, null) returns "".
        if (title == null || title.equals("")) {
            if (upcImages == null || upcImages.equals("")) {
                return "";
            } else {
                return upcImages;
            }
        } else {
            return title;
        }
    }

    /**
     * Only plays the error sound. Each caller shows its own message, if any.
     */
    private void playError() {
        scanningView.playRingtone(R.raw.error_scan);
    }
}
