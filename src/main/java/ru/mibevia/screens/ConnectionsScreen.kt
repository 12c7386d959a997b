/*
 * Shows the connection history for a chosen date period as a scrollable list of companies, each of
 * which can open a sheet with the details for one day. ConnectionsScreen holds the screen state:
 * the period, the loading flag, the error sheet and the date picker. Whenever the loading flag is
 * true, it fetches data through ConnectionsService. CompanyItem draws one card per company: a
 * company with one day opens that day's sheet directly, and a company with several days expands
 * into CompanyDaysItems rows. The period object is changed in place, so the picker and the next
 * fetch always read the same PeriodModel instance.
 */
package ru.mibevia.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.mibevia.R
import ru.mibevia.app_ui.DateRangePickerModalSheet
import ru.mibevia.app_ui.ErrorSheet
import ru.mibevia.app_ui.LoaderTransparent
import ru.mibevia.app_ui.RefreshPeriodsButton
import ru.mibevia.app_ui.localDateFromMillis
import ru.mibevia.models.AppColor
import ru.mibevia.models.AppData
import ru.mibevia.models.ConnectionCompanyItem
import ru.mibevia.models.ConnectionDayItem
import ru.mibevia.models.PeriodModel
import ru.mibevia.models.toStringRu
import ru.torrirex.ConnectionsService

@Composable
fun ConnectionsScreen(onAction: (Int) -> Unit) {
    val isLoading = remember { mutableStateOf(true) }
    // Makes sure the one-time week shift below happens only once for this remembered state, not on
    // every recomposition.
    val defaultPeriod = remember { mutableStateOf(true) }
    val showError = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val period = remember { mutableStateOf(PeriodModel()) }
    val sPeriod = remember { mutableStateOf(period.value.toString()) }
    val showDatePickerSheet = remember { mutableStateOf(false) }
    val selectedRangeDate = remember { mutableStateOf<Pair<Long?, Long?>>(null to null) }
    // A null value hides the company list, while it loads and after a failed fetch; an empty list
    // means the server returned no companies.
    val connections: MutableState<List<ConnectionCompanyItem>?> =
        remember { mutableStateOf(emptyList()) }
    val scrollState = rememberScrollState()
    // Non-admin accounts start with the period extended back by a week
    if (!AppData.account.admin && defaultPeriod.value) {
        period.value.startDate = period.value.startDate.minusDays(7)
        // Without clearing the flag, each recomposition would subtract another seven days from the
        // same mutated start date.
        defaultPeriod.value = false
    }
    LoaderTransparent(isLoading.value)
    // Setting isLoading to true is all the refresh needs, because the block below reacts to that
    // flag on the next composition.
    RefreshPeriodsButton({ isLoading.value = true }, { showDatePickerSheet.value = true })

    if (isLoading.value) {
        // Cleared during composition so the previous results disappear while the new request runs.
        connections.value = null
        showError.value = false
        // The key is constant, so the effect runs once each time this branch enters composition.
        // Setting isLoading to false removes it, and setting it to true again starts a new fetch
        // that reads the current period.
        LaunchedEffect(UInt) {
            val service = ConnectionsService(
                host = AppData.currentServer,
                port = AppData.SERVICE_PORT,
                login = AppData.account.login,
                password = AppData.account.password,
                period = period.value,
            )
            connections.value = service.connections()
            // The loading flag is cleared before the outcome is checked, so the loader is hidden
            // both on success and on error.
            isLoading.value = false
            if (service.error) {
                errorMessage.value = service.errorMessage
                showError.value = true
            }
            // This is a size check on a nullable list, so a null result never shows the no-data
            // message; only without a service error, so an unreachable server keeps its own.
            else if (connections.value?.size == 0) {
                errorMessage.value = AppData.textNoDataAviable
                showError.value = true
            }
        }
    }

    ErrorSheet(showError.value, errorMessage.value, { showError.value = false })

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
            .verticalScroll(scrollState)
    ) {
            // Nothing is drawn while connections is null, which happens during loading and when
            // the service returned null.
            connections.value?.forEach { company ->
                CompanyItem(company, period.value)
            }
    }

    if (showDatePickerSheet.value) {
        // The picker opens on the current period; for a non-admin on first load, that period
        // already includes the extra week.
        val start = period.value.startDate
        val end = period.value.endDate
        DateRangePickerModalSheet(
            dateStart = start,
            dateEnd = end,
            onDismissRequest = { showDatePickerSheet.value = false },
            { range ->
                selectedRangeDate.value = range ?: (null to null)
                period.value.startDate = localDateFromMillis(selectedRangeDate.value.first)
                period.value.endDate = localDateFromMillis(selectedRangeDate.value.second)
                sPeriod.value = period.value.toString()
                showDatePickerSheet.value = false
                // Clearing the list and raising isLoading starts a new fetch with the period that
                // was just changed in place.
                connections.value = null
                isLoading.value = true
            }
        )
    }
}

@Composable
fun CompanyItem(company: ConnectionCompanyItem, period: PeriodModel) {
    // Non-admin accounts see the day rows already expanded, and admins start collapsed.
    val expand = remember { mutableStateOf(!AppData.account.admin) }
    val showSheet = remember { mutableStateOf(false) }
    // Computed once when first remembered, from the number of days, so later changes to daysList
    // do not change it.
    var singleDay = remember { mutableStateOf(company.daysList.size == 1) }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        shape = RectangleShape,
        colors = CardDefaults.cardColors(AppColor.middle),
        onClick = {
            expand.value = !expand.value
            showSheet.value = !showSheet.value
        },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_circle_filled),
                        contentDescription = null,
                        tint = if (company.active) AppColor.online else AppColor.transparent,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The expand/collapse arrow appears only for companies with more than one day,
                    // since a single-day card opens a sheet.
                    if (singleDay.value.not())
                        if (expand.value)
                            Icon(
                                painter = painterResource(R.drawable.ic_days_expanden),
                                contentDescription = null,
                                tint = AppColor.meuItem,
                            )
                        else
                            Icon(
                                painter = painterResource(R.drawable.ic_days_collapsed),
                                contentDescription = null,
                                tint = AppColor.meuItem,
                            )
                }
                Spacer(modifier = Modifier.width(16.dp))
                Column(
                    modifier = Modifier.fillMaxHeight(),
                ) {
                    Text(text = company.name, fontWeight = FontWeight.Bold, style = TextStyle(fontSize = 14.sp))
                    // Every card shows the screen-wide period, passed in as PeriodModel's string
                    // form, not dates taken from the company.
                    Text(text = "Период $period", style = TextStyle(fontSize = 12.sp))
                    Text(text = "Дней ${company.daysList.size}", style = TextStyle(fontSize = 12.sp))
                }
            }
        }
    }
    if (singleDay.value) {
        if (showSheet.value){
            // Index 0 exists because singleDay was true only when daysList held exactly one
            // element.
            val day = company.daysList[0]
            // The AppData flag chooses the list-and-map sheet over the plain day sheet, and
            // CompanyDaysItems makes the same choice.
            if (AppData.showConnectionsListAndMap) {
                ConnectionsDayListMapSheet(
                    showSheet.value,
                    day
                ) {
                    // Closing the sheet resets only showSheet; expand stays toggled, which a
                    // single-day card does not use.
                    showSheet.value = false
                }
            } else {
                ConnectionsDaySheet(
                    showSheet.value,
                    day
                ) {
                    showSheet.value = false
                }
            }
        }

    } else
        if (expand.value)
            CompanyDaysItems(company)
}

@Composable
fun CompanyDaysItems(company: ConnectionCompanyItem) {
    // One sheet flag and one selected day are shared by all rows of this company, so only one day
    // sheet can be open at a time.
    val showSheet = remember { mutableStateOf(false) }
    // The empty ConnectionDayItem is never shown, because the sheet opens only after a row click
    // replaces it.
    val selectedDay = remember { mutableStateOf(ConnectionDayItem()) }
    for (d in company.daysList) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 48.dp, top = 4.dp, bottom = 4.dp)
                .clickable {
                    showSheet.value = true
                    selectedDay.value = d
                },
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "${d.date.toStringRu()}  Подключений ${d.connectionsList.size}",
                style = TextStyle(fontSize = 12.sp),
            )
        }
    }
    if (showSheet.value) {
        if (AppData.showConnectionsListAndMap) {
            ConnectionsDayListMapSheet(
                showSheet.value,
                selectedDay.value
            ) {
                showSheet.value = false
            }
        } else {
            ConnectionsDaySheet(
                showSheet.value,
                selectedDay.value
            ) {
                showSheet.value = false
            }
        }

    }
}
